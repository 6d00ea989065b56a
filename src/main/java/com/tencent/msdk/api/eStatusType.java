/*
 * Two-value enum with int codes; getEnum maps 0 and 1 and sends any other code to ISCREATED.
 */
package com.tencent.msdk.api;

public enum eStatusType
{
	ISCREATED(0), ISJONINED(1);

	int value = 0;

	private eStatusType(int value)
	{
		this.value = value;
	}

	static public eStatusType getEnum(int rt)
	{
		eStatusType type;
		switch (rt)
		{
		case 0:
			type = ISCREATED;
			break;
		case 1:
			type = ISJONINED;
			break;

		default:
			type = ISCREATED;
			break;
		}
		return type;
	}

	public int val()
	{
		return value;
	}

}
