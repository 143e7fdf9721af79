/*
 * Static byte-array helpers that copy a range into a target at an offset, split an array into
 * fixed-size chunks, slice an inclusive range, compare two arrays, and append a byte or another
 * array. arraycopy may write into dest in place or return a larger new array. The twoToOne
 * overloads return a new array or pass one argument through. Callers should therefore always use
 * the returned value.
 */
package com.dorvinix.printerlib.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ByteArrayUtils {

    /**
     * 将src 中的从 startIndex 到 startIndex+length-1 的值 复制到dest中，从dest的 offset处开始；
     * dest 长度不足时返回新建的数组
     * @param src 要复制的源
     * @param startIndex 要复制的源的开始索引
     * @param length 要复制的长度
     * @param dest 要操作的目标值
     * @param offset dest的偏移量
     */
    public static byte[] arraycopy(byte[] src, int startIndex, byte[] dest, int offset, int length) {
    	// 判断输入参数是否合法
    	if(src == null || dest == null || startIndex < 0 || startIndex >= src.length ||  offset <0
    			||offset > dest.length || length <= 0 || startIndex + length > src.length) {
    		// Invalid arguments return dest as it is, with no exception. An offset equal to
    		// dest.length is accepted and appends.
    		return dest;
    	}

        int index = offset;// 目标值的偏移量开始
        int start = startIndex;// 源的当前索引
        
        // Builds a new array of exactly offset+length whenever the copy would reach the last slot
        // of dest. E.g. dest length 4, offset 2 and length 2 give 4 > 3, so a fresh 4-byte array
        // is returned and the caller's dest is left unchanged.
        if (offset+length > dest.length-1) {
        	int size = offset+length;
        	byte[] e = new byte[size];
        	for (int i = 0; i < e.length; i++) {
				if (i<offset) {
					e[i] = dest[i];
				}else if (start-startIndex<length) {
					e[i] = src[start];
					start++;
				}
			}
        	dest = e;
        }else {
        	// When the copy fits with room to spare, bytes are written straight into the caller's
        	// dest.
        	for (int i = index; i < offset+length; i++) {
                dest[i] = src[start];
                start++;
            }
		}
        return dest;
    }

    /**
     * 按照指定的长度 size 值来切割 array 的元素
     */
    public static List fen(byte[] array, int size) {
        List fen_data = new ArrayList();
        // E.g. 10 bytes with size 4 give count 2 and last 2, so the chunks are 4, 4 and 2 bytes.
        int count = array.length/size;
        int last = array.length%size;
        if (array.length<size) {
            // Shorter input goes into the list as the original array itself, not a copy.
            fen_data.add(array);
            return fen_data;
        }else {
            for (int i = 0; i < count; i++) {
                byte[]  temp = new byte[size];
                for (int j = 0; j < size; j++) {
                    temp[j] = array[i*size+j];
                }
                fen_data.add(temp);
            }
            if (last!=0) {
                byte[] temp = new byte[last];
                for (int i = 0; i < last; i++) {
                    temp[i] = array[count*size+i];
                }
                fen_data.add(temp);
            }
        }
        return fen_data;
    }


    /**
     * 获取data 中 start 到 end 的元素
     */
    public static byte[] getByteArray(byte[] data, int start, int end) {
        byte[] tmp = null;
        int size = 0;
        // end is inclusive, so start 2 and end 4 copy 3 bytes. A negative start, or an end below
        // start, returns null.
        if (start >= 0 && end >= start) {
            size = end - start + 1;
            tmp = new byte[size];
            int idx = 0;
            for (int i = start; i <= end; i++) {
                tmp[idx] = data[i];
                idx++;
            }
        }
        return tmp;
    }


    public static boolean isSame(byte[] data, byte[] data1) {
        // Two nulls also compare as different.
        if (data == null || data1 == null || data.length != data1.length) {
            return false;
        }
        for (int i = 0; i < data.length; i++) {
            if (data[i] != data1[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * 将字符串转换为byte数组
     */
    public static byte[] stringToByte(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 在数组末尾追加一个字节
     */
    public static byte[] twoToOne(byte[] datas, byte data) {
        if (datas != null) {
            byte[] result = new byte[datas.length+1];
            for (int i = 0; i < result.length-1; i++) {
                result[i] = datas[i];
            }
            result[result.length-1] = data;
            return result;
        }else {
            return new byte[]{data};
        }
    }

    /**
     * Concatenates into a new array. If exactly one side is null the other array itself is
     * returned, and null comes back only when both are null.
     */
    public static byte[] twoToOne(byte[] datas, byte[] data2) {
        if (datas != null && data2 != null) {
            byte[] result = new byte[datas.length+data2.length];
            for (int i = 0; i < result.length; i++) {
                if (i<datas.length) {
                    result[i] = datas[i];
                }else {
                    result[i] = data2[i-datas.length];
                }
            }
            return result;
        }else {
            if (datas == null && data2!=null) {
                return data2;
            }else if (datas != null && data2 == null) {
                return datas;
            }
        }
        return null;
    }


}
