/*
 * Gives the print width for a printer model by exact, case-sensitive lookup in a static table
 * filled at class load; any unlisted or null model gets 53.
 */
package com.zalvobex.printsdk.html;

import java.util.HashMap;

public class PrinterModels {
    static HashMap<String, Integer> MODEL_WIDTHS = new HashMap<>();

    static {
        MODEL_WIDTHS.put("CFP-535W", 109);
        MODEL_WIDTHS.put("CLQ-200", 53);
        MODEL_WIDTHS.put("MCP-330", 48);
        MODEL_WIDTHS.put("CLP-180", 68);
        MODEL_WIDTHS.put("MCP-360", 48);
    }

    /**
     * 根据型号获得打印机宽度
     */
    public static int getModelWidth(String modelNumber) {
        if (MODEL_WIDTHS.containsKey(modelNumber)) {
            return MODEL_WIDTHS.get(modelNumber);
        }
        return 53; //默认是53
    }
}
