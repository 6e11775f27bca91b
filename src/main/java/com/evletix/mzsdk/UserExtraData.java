/*
 * Mutable role record that the game fills with setters and MZUser.submitExtraData hands to the
 * user plugin. toString turns all 19 fields into one JSON object under their own names, which is
 * how most of the data leaves, since only roleID, moneyNum and partyName have getters.
 */
package com.evletix.mzsdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The role data that the page reports, kept by the channel for its pay.
 */
public class UserExtraData {
	/**
	 * dataType is a plain int with no checked range; unset it is 0.
	 */
	private int dataType;
	private int serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	private String professionId;
	private String profession;
	private String gender;
	/**
	 * roleLevel is a string here, while PayParams holds an int level.
	 */
	private String roleLevel;
	/**
	 * moneyNum is an int, so amounts above 2147483647 don't fit.
	 */
	private int moneyNum;
	private String fightValue;
	private String vip;
	private String partyId;
	private String partyName;
	private String partyRoleId;
	private String partyRoleName;
	private String friendlist;
	/**
	 * roleCTime and roleLevelMTime are longs with no unit set here; unset they are 0.
	 */
	private long roleCTime;
	private long roleLevelMTime;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleID() {
		return roleID;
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

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setFightValue(String fightValue) {
		this.fightValue = fightValue;
	}

	/**
	 * setVIP writes the vip field, which goes into the JSON as "vip".
	 */
	public void setVIP(String vip) {
		this.vip = vip;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyName() {
		return partyName;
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

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setRoleLevelMTime(long roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}

	@Override
	public String toString() {
		// The LinkedHashMap keeps insertion order, so the key order follows the field order below.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("dataType", dataType);
		map.put("serverID", serverID);
		map.put("serverName", serverName);
		map.put("roleID", roleID);
		map.put("roleName", roleName);
		map.put("professionId", professionId);
		map.put("profession", profession);
		map.put("gender", gender);
		map.put("roleLevel", roleLevel);
		map.put("moneyNum", moneyNum);
		map.put("fightValue", fightValue);
		map.put("vip", vip);
		map.put("partyId", partyId);
		map.put("partyName", partyName);
		map.put("partyRoleId", partyRoleId);
		map.put("partyRoleName", partyRoleName);
		map.put("friendlist", friendlist);
		// The two long times go in boxed as numbers, not strings.
		map.put("roleCTime", roleCTime);
		map.put("roleLevelMTime", roleLevelMTime);
		return new JSONObject(map).toString();
	}
}
