/*
 * Mutable set of role fields, all strings, that the game fills with setters and MZUser.report
 * hands to the user plugin. With no getters, the fields are read back through toString, a JSON
 * object of all 16 fields under their own names.
 */
package com.evletix.mzsdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The role status that the page reports to a channel that takes a report.
 */
public class RoleParams {
	private String type;
	private String zoneId;
	private String zoneName;
	private String roleId;
	private String roleName;
	private String professionId;
	private String profession;
	private String gender;
	/**
	 * roleLevel is a string here, unlike the int level in PayParams, so a caller must convert
	 * between them.
	 */
	private String roleLevel;
	private String power;
	private String vip;
	private String partyId;
	private String partyName;
	private String partyRoleId;
	private String partyRoleName;
	/**
	 * friendlist is a single string; any list format is left to the caller.
	 */
	private String friendlist;

	public void setType(String type) {
		this.type = type;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPartyRoleId(String partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setFriendlist(String friendlist) {
		this.friendlist = friendlist;
	}

	@Override
	public String toString() {
		// Keys go into the map in field order, and the LinkedHashMap keeps that order.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type);
		map.put("zoneId", zoneId);
		map.put("zoneName", zoneName);
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("professionId", professionId);
		map.put("profession", profession);
		map.put("gender", gender);
		map.put("roleLevel", roleLevel);
		map.put("power", power);
		map.put("vip", vip);
		map.put("partyId", partyId);
		map.put("partyName", partyName);
		map.put("partyRoleId", partyRoleId);
		map.put("partyRoleName", partyRoleName);
		map.put("friendlist", friendlist);
		return new JSONObject(map).toString();
	}
}
