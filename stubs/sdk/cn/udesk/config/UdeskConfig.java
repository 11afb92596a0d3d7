// Stand-in for the Udesk customer-service SDK's chat configuration.
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {
    public Map<String, String> defaultUserInfo;

    public static class Builder {
        private final UdeskConfig config = new UdeskConfig();

        public Builder setdefaultUserInfo(Map<String, String> info) {
            config.defaultUserInfo = info;
            return this;
        }

        public UdeskConfig build() {
            return config;
        }
    }
}
