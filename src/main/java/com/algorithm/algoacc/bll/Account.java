/*
 * Carries one account's data: numeric ids for itself and its category, a currency code plus an
 * optional Currency object, a balance, contact fields, and boolean flags placing it in the
 * category tree. Each field has a getter and setter pair except currency, which is public. No
 * method checks one field against another, so callers must keep the flags and ids consistent
 * themselves.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class Account extends AlgoBLL {
	private long id;
	private long account_id;
	private String currency_id;
	private long acc_categ_id;
	private double balance;
	private String account_name;
	private String acc_symbol;
	private String main_symbol;
	private String tel_number;
	private String mobil_number;
	private String fax_number;
	private String address;
	private String web_address;
	private String email_address;
	private String categ_Name;
	/**
	 * An int rather than a boolean, and nothing here limits it to 0 or 1.
	 */
	private int show_in_summary;
	/**
	 * These five booleans default to false. Their setters use a setIs prefix, so under JavaBeans
	 * naming isAsset has no matching setAsset, and introspection-based mappers see those
	 * properties as read-only. Only category also has a plain setCategory.
	 */
	private boolean category;
	private boolean asset;
	private boolean liability;
	private boolean maincategory;
	private boolean grouped;
	
	public boolean isAsset(){
		return asset;
	}
	public void setIsAsset(boolean asset){
		this.asset = asset;
	}
	public boolean isLiability(){
		return liability;
	}
	public void setIsLiability(boolean liability){
		this.liability = liability;
	}
	public boolean isMaincategory(){
		return maincategory;
	}
	public void setIsMaincategory(boolean maincategory){
		this.maincategory = maincategory;
	}
	public boolean isGrouped(){
		return grouped;
	}
	public void setIsGrouped(boolean grouped){
		this.grouped = grouped;
	}
	/**
	 * setCategory and setIsCategory write the same field, so either name works and the later call
	 * wins.
	 */
	public void setCategory(boolean category){
		this.category = category;
	}
	public boolean isCategory() {
		return category;
	}
	public void setIsCategory(boolean category){
		this.category = category;
	}
	public String getCateg_Name() {
		// String getters go through MibeVo_2.FixNullString, but setters store their argument as
		// given, so a null passed in stays in the field.
		return MibeVo_2.FixNullString(categ_Name);
	}
	public void setCateg_Name(String categ_Name) {
		this.categ_Name = categ_Name;
	}
	public int getShow_in_summary() {
		return show_in_summary;
	}
	public void setShow_in_summary(int show_in_summary) {
		this.show_in_summary = show_in_summary;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getAccount_id() {
		return account_id;
	}
	public void setAccount_id(long account_id) {
		this.account_id = account_id;
	}
	public String getCurrency_id() {
		return MibeVo_2.FixNullString(currency_id);
	}
	public void setCurrency_id(String currency_id) {
		this.currency_id = currency_id;
	}
	public long getAcc_categ_id() {
		return acc_categ_id;
	}
	public void setAcc_categ_id(long acc_categ_id) {
		this.acc_categ_id = acc_categ_id;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public String getAccount_name() {
		return MibeVo_2.FixNullString(account_name);
	}
	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
	public String getAcc_symbol() {
		return MibeVo_2.FixNullString(acc_symbol);
	}
	public void setAcc_symbol(String acc_symbol) {
		this.acc_symbol = acc_symbol;
	}
	public String getMain_symbol() {
		return MibeVo_2.FixNullString(main_symbol);
	}
	public void setMain_symbol(String main_symbol) {
		this.main_symbol = main_symbol;
	}
	public String getTel_number() {
		return MibeVo_2.FixNullString(tel_number);
	}
	public void setTel_number(String tel_number) {
		this.tel_number = tel_number;
	}
	public String getMobil_number() {
		return MibeVo_2.FixNullString(mobil_number);
	}
	public void setMobil_number(String mobil_number) {
		this.mobil_number = mobil_number;
	}
	public String getFax_number() {
		return MibeVo_2.FixNullString(fax_number);
	}
	public void setFax_number(String fax_number) {
		this.fax_number = fax_number;
	}
	public String getAddress() {
		return MibeVo_2.FixNullString(address);
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getWeb_address() {
		return MibeVo_2.FixNullString(web_address);
	}
	public void setWeb_address(String web_address) {
		this.web_address = web_address;
	}
	public String getEmail_address() {
		return MibeVo_2.FixNullString(email_address);
	}
	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}
	
	/**
	 * Public and separate from currency_id: setting one never updates the other. Code that fills
	 * currency_id must assign this object itself if it needs it, and it stays null until then.
	 */
	public Currency currency;

}
