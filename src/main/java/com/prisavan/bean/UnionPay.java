/*
 * Serializable bank-card entry for installment payment: bank name, code, icon, subsidy rate,
 * installment count and a minimum limit. The constructor fills four of the six fields.
 * MinimumLimit and icon stay at 0 and null until their setters run.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class UnionPay implements Serializable {
	/**
	 * Capitalised field name; the setter and constructor assign it without "this." because the
	 * parameter name differs in case.
	 */
	private int MinimumLimit;            //银联最小限额
	private String bankname;			//银行卡名称
	private String icon;				//银行卡对应的logo
	private String bankcode;		    //银行卡code
	private String FeeSubsidy;			//补贴费率
	private String installmentsnumber;	//分期数

	/**
	 * Declaring this constructor means Java generates no no-argument one, so the object can only
	 * be created with these four arguments.
	 */
	public UnionPay(String bankname, String bankcode, String feeSubsidy, String installmentsnumber) {
		this.bankname = bankname;
		this.bankcode = bankcode;
		// Assigns the capitalised field FeeSubsidy from the lowercase parameter; the differing
		// case is what makes this resolve to the field.
		FeeSubsidy = feeSubsidy;
		this.installmentsnumber = installmentsnumber;
	}

	public int getMinimumLimit() {
		return MinimumLimit;
	}

	public void setMinimumLimit(int minimumLimit) {
		MinimumLimit = minimumLimit;
	}

	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public String getFeeSubsidy() {
		return FeeSubsidy;
	}

	public void setFeeSubsidy(String feeSubsidy) {
		FeeSubsidy = feeSubsidy;
	}

	public String getInstallmentsnumber() {
		return installmentsnumber;
	}

	public void setInstallmentsnumber(String installmentsnumber) {
		this.installmentsnumber = installmentsnumber;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
