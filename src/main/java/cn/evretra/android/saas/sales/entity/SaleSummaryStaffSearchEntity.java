/*
 * Carries the date range, warehouse and seller filters for the staff sales summary query.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

/**
 * 售卖结算-售卖商品报表
 *
 */
public class SaleSummaryStaffSearchEntity implements Serializable {

	public String begin_date; // 开始时间
	public String end_date; // 结束时间
	public String warehouse_name;//仓库名称
	public String warehouse_id;//仓库id
	public String sell_user_id;//卖家id
}
