/*
 * Deep-copies an object graph and checks whether an object has any field set. cloneObject writes
 * the object through Java serialization into an in-memory byte array and reads a new instance back
 * from those bytes. isNotNullObject uses reflection to look for a field holding a value.
 */
package cn.evretra.android.saas.sales.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

public class CloneObjectUtils {

    /**
     * The object and everything it reaches must be Serializable. If they are not, the IOException
     * is printed and null is returned instead of a copy. A null argument also comes back as null.
     */
    public static <T> T cloneObject(T objet){
        ObjectOutputStream outputStream = null;
        ObjectInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        Object clonedObject = null;

        try {

            byteArrayOutputStream = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(byteArrayOutputStream);
            outputStream.writeObject(objet);

            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            inputStream = new ObjectInputStream(byteArrayInputStream);
            clonedObject = inputStream.readObject();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Any failure while closing is only printed; it does not change what the method
            // returns.
            try {
                if(outputStream != null){
                    outputStream.close();
                }
                if(inputStream != null){
                    inputStream.close();
                }
                if(byteArrayOutputStream != null){
                    byteArrayOutputStream.close();
                }
                if(byteArrayInputStream != null){
                    byteArrayInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (T) clonedObject;

    }
    /**
     * 判断是否是一个空对象
     *
     * @param obj
     * @return boolean:true, 不是一个空对象
     * @throws IllegalAccessException
     */
    public static boolean isNotNullObject(Object obj) throws IllegalAccessException {
        if (obj == null) {
            return false;
        }
        Class cls = obj.getClass();
        // getDeclaredFields lists only the runtime class's own fields, so values held in inherited
        // fields are never examined.
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Object obj2 = field.get(obj);
            // An empty string counts as no value. A primitive field is boxed and never null, so an
            // int field holding 0 already makes the result true.
            if (obj2 != null && !"".equals(obj2)) {
                return true;
            }
        }
        return false;
    }
}
