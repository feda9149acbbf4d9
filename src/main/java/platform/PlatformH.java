/*
 * Platform names that PlatformManager.getPlatform compares against. Each value is also the suffix
 * of the subclass loaded for it, so "Go2Play" selects PlatformGo2Play.
 */
package platform;

public interface PlatformH {
	// 平台名称
	public final String PNAME_MMIAP = "MMIAP";
	/**
	 * Interface fields are implicitly static, so PlatformManager uses these unqualified by
	 * implementing the interface. The comparison is case-sensitive, so callers must pass the exact
	 * value.
	 */
	public final String PNAME_91 = "91";
	public final String PNAME_17173 = "17173";
	public final String PNAME_UC = "UC";
	public final String PNAME_EGame = "EGame";
	public final String PNAME_Lenovo = "Lenovo";
	public final String PNAME_360 = "360";
	public final String PNAME_Go2Play = "Go2Play";
	public final String PNAME_MuZhiWan = "MuZhiWan";
	public final String PNAME_WanDouJia = "WanDouJia";
	public final String PNAME_BaiDu = "BaiDu";
	public final String PNAME_CMGE = "CMGE";
	public final String PNAME_OPPO = "OPPO";
	public final String PNAME_3G = "3G";
	public final String PNAME_AnZhi = "AnZhi";
	public final String PNAME_Sina = "Sina";
	public final String PNAME_XiaoMi = "XiaoMi";
	public final String PNAME_Tencent = "Tencent";
	public final String PNAME_DownJoy = "DownJoy";
	public final String PNAME_ViVo = "ViVo";
	public final String PNAME_DuoKu = "DuoKu";
	public final String PNAME_SoGou = "SoGou";
	public final String PNAME_KuWo = "KuWo";
	public final String PNAME_Google = "Google";
	public final String PNAME_Facebook = "Facebook";
	public final String PNAME_TencentMSDK = "TencentMSDK";
	public final String PNAME_AndGame = "AndGame";
}
