/*
 * Holds one staff row of the sales summary as public string fields filled from the server, with no
 * logic of its own.
 */
package cn.evretra.android.saas.sales.entity;

import java.io.Serializable;

public class SaleSummaryStaff implements Serializable {


	public String cost;
	public String totalProfit;
	public String customCount;
	public String sellUserId;
	public String sellUserName;
	public String sellCount;
	public String totalPackage;
	public String totalWeight;
	public String weightUnitStr;
	public String totalAmount;
	public String floorAmount;


}
