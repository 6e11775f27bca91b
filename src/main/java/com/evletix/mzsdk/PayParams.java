/*
 * Mutable bag of what the game pays for, filled by setters and turned into a JSON string by
 * toString. That string is the body MZSDK.goMzPay posts to the pay URL and OrderFetcher posts to
 * the order URL.
 */
package com.evletix.mzsdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the page pays for; toString is the JSON that the order and pay servers read.
 */
public class PayParams {
	private String productId;
	private String productName;
	/**
	 * productDesc, ratio, buyNum, serverId, roleId, payNotifyUrl and check have setters only, so
	 * they leave this object only through toString.
	 */
	private String productDesc;
	private int price;
	private int ratio;
	private int buyNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String vip;
	private String extension;
	private String payNotifyUrl;
	private String check;
	private String orderID;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getVip() {
		return vip;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderID() {
		return orderID;
	}

	@Override
	public String toString() {
		// A LinkedHashMap keeps the keys in the order put, so the map given to JSONObject follows
		// the field order below.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("productId", productId);
		map.put("productName", productName);
		map.put("productDesc", productDesc);
		map.put("price", price);
		map.put("ratio", ratio);
		map.put("buyNum", buyNum);
		map.put("serverId", serverId);
		map.put("serverName", serverName);
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleLevel", roleLevel);
		map.put("vip", vip);
		map.put("extension", extension);
		map.put("payNotifyUrl", payNotifyUrl);
		map.put("check", check);
		map.put("orderID", orderID);
		// Each of the 16 fields is written under its own name; unset ints go out as 0.
		return new JSONObject(map).toString();
	}
}
