/*
 * Holds one account-category record: ids linking it to itself and its parent, its name and two
 * symbols, integer flags, a level and a balance, plus a public expanded flag. String getters pass
 * their fields through MibeVo_2.FixNullString, while setters store whatever they are given.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class AccCateg extends AlgoBLL { 
	
	private long id;
	private long acc_categ_id;
	private long parent_id;
	private String categ_name;
	private int has_contact_info;
	private int base_category;
	private String main_symbol;
	private String categ_symbol;
	private int is_service;
	private int level;
	private double balance;
	/**
	 * Public and false by default, so callers read and toggle it directly. No getter or setter
	 * touches it, and it is not one of the category's stored values.
	 */
	public boolean expanded = false;
	
	public int getIs_service() {
		return is_service;
	}
	public void setIs_service(int is_service) {
		this.is_service = is_service;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getAcc_categ_id() {
		return acc_categ_id;
	}
	public void setAcc_categ_id(long acc_categ_id) {
		this.acc_categ_id = acc_categ_id;
	}
	public long getParent_id() {
		return parent_id;
	}
	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}
	public String getCateg_name() {
		return MibeVo_2.FixNullString(categ_name);
	}
	public void setCateg_name(String categ_name) {
		this.categ_name = categ_name;
	}
	public int getHas_contact_info() {
		return has_contact_info;
	}
	public void setHas_contact_info(int has_contact_info) {
		this.has_contact_info = has_contact_info;
	}
	public int getBase_category() {
		return base_category;
	}
	public void setBase_category(int base_category) {
		this.base_category = base_category;
	}
	public String getMain_symbol() {
		
		// Unlike the other getters, this one writes back: a null main_symbol is replaced in the
		// field by "". After the first call the stored value is no longer null, even if nothing
		// was ever set.
		if(main_symbol == null) main_symbol = "";
		
		return MibeVo_2.FixNullString(main_symbol);
	}
	public void setMain_symbol(String main_symbol) {
		this.main_symbol = main_symbol;
	}
	public String getCateg_symbol() {
		return MibeVo_2.FixNullString(categ_symbol);
	}
	public void setCateg_symbol(String categ_symbol) {
		this.categ_symbol = categ_symbol;
	}
	
	
}
