/*
 * Pairs a name with an integer batch_type, both set by the only constructor and changeable later
 * through setters.
 */
package cn.evretra.android.saas.sales.entity;

public class BusinessType {
    private String name;
    private int batch_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBatch_type() {
        return batch_type;
    }

    public void setBatch_type(int batch_type) {
        this.batch_type = batch_type;
    }

    /**
     * The only constructor, so both values must be given up front.
     */
    public BusinessType(String name, int batch_type) {
        this.name = name;
        this.batch_type = batch_type;
    }
}
