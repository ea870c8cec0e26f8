/* Stand-in for the Baidu location SDK: see BDLocation. The options are taken and not used. */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	public enum LocationMode { Hight_Accuracy }

	public void setLocationMode(LocationMode mode) {}

	public void setCoorType(String coorType) {}

	public void setPriority(int priority) {}

	public void setIsNeedAddress(boolean isNeedAddress) {}

	public void setScanSpan(int scanSpan) {}

	public void disableCache(boolean disableCache) {}
}
