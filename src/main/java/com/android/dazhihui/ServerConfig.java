package com.android.dazhihui;

/**
 * 应用服务器配置
 */
public interface ServerConfig extends AppConfig {
	/** 服务器地址列表 */
	String[] backupServers = {
			"203.0.113.5:12346",
			"203.0.113.6:12346",
			"203.0.113.7:12346"
			};
}
