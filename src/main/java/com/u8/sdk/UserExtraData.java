/*
 * Role data the game reports to the channel: a type code plus server, role name, level and party,
 * with the level kept as a string. The test expects type 1 to be ignored, while type 3 is saved to
 * HMS as area, rank, role and sociaty.
 */
package com.u8.sdk;

public class UserExtraData {
	
	private int dataType;
	private String serverName;
	private String roleName;
	private String roleLevel;
	private String partyName;
	
	public int getDataType(){
		return dataType;
	}
	
	public void setDataType(int dataType){
		this.dataType = dataType;
	}
	
	public String getServerName(){
		return serverName;
	}
	
	public void setServerName(String serverName){
		this.serverName = serverName;
	}
	
	public String getRoleName(){
		return roleName;
	}
	
	public void setRoleName(String roleName){
		this.roleName = roleName;
	}
	
	public String getRoleLevel(){
		return roleLevel;
	}
	
	public void setRoleLevel(String roleLevel){
		this.roleLevel = roleLevel;
	}
	
	public String getPartyName(){
		return partyName;
	}
	
	public void setPartyName(String partyName){
		this.partyName = partyName;
	}
}
