/*
 * Groups one supplier log response: a list of SupplierLog entries, the count string, the Stat
 * totals and a Metarial object. count is stored on its own and is not derived from the list size.
 */
package cn.evretra.android.saas.sales.entity;

import java.util.List;

public class SupplierLogDetailEvent {

    private List<SupplierLog> list;
    private String count;
    private Stat stat;
    private Metarial metarial;

    public List<SupplierLog> getList() {
        return list;
    }

    public void setList(List<SupplierLog> list) {
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public Stat getStat() {
        return stat;
    }

    public void setStat(Stat stat) {
        this.stat = stat;
    }

    public Metarial getMetarial() {
        return metarial;
    }

    public void setMetarial(Metarial metarial) {
        this.metarial = metarial;
    }
}
