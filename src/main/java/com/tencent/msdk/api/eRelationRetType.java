/*
 * Maps relation-result codes 0 to 2 to enum constants, and maps them back through val.
 */
package com.tencent.msdk.api;

public enum eRelationRetType {
	eRet_QueryMyInfo(0), eRet_QueryGameFriends(1), eRet_QueryUnionID(2);

	int value = 0;

	private eRelationRetType(int value) {
		this.value = value;
	}

	static public eRelationRetType getEnum(int rt) {
		eRelationRetType rt_out;
		switch (rt) {
			case 0:
				rt_out = eRet_QueryMyInfo;
				break;
			case 1:
				rt_out = eRet_QueryGameFriends;
				break;
			case 2:
				rt_out = eRet_QueryUnionID;
				break;
	
			// Unknown codes fall back to eRet_QueryMyInfo, so getEnum(7).val() returns 0.
			default:
				rt_out = eRet_QueryMyInfo;
				break;
		}
		return rt_out;
	}

	public int val() {
		return value;
	}

}
