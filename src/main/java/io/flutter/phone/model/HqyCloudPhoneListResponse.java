/*
 * Holds a parsed cloud phone list response: a message, a status code and a list of device items,
 * built from generic Map structures. The outer fromJson reads msg and code, walks the data list
 * and passes each Map element to CloudPhoneItem.fromJson. That method copies each known key into a
 * public field. String fields are taken by direct cast, while numeric fields go through getInt,
 * which accepts numbers or numeric text and yields null for anything else.
 */
package io.flutter.phone.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain holder with getters and setters; data stays null until it is set or built by fromJson,
 * which always supplies a list.
 */
public class HqyCloudPhoneListResponse {
    private String msg;
    private int code;
    private List<CloudPhoneItem> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CloudPhoneItem> getData() {
        return data;
    }

    public void setData(List<CloudPhoneItem> data) {
        this.data = data;
    }

    /**
     * Item fields are public and mutable, and a field is null whenever the source Map lacks its
     * key; only screen has a setter.
     */
    public static class CloudPhoneItem {
        public String createTime;
        public String updateTime;
        public String id;
        public String userId;
        public String userNo;
        public String nickName;
        public String name;
        public String orderId;
        public String orderNo;
        public String oldUserProductId;
        public String groupId;
        public String type;
        public String skuId;
        public String userMobile;
        public String spuId;
        public String spuName;
        public String categoryId;
        public String code;
        public String cloudPhoneId;
        public String supplierCode;
        public String cloudId;
        public String cloudDeviceId;
        /**
         * Numeric fields use Integer rather than int, so an absent or unparsable value stays null
         * instead of becoming 0.
         */
        public Integer accessType;
        public Integer seconds;
        public String endTime;
        public Integer sort;
        public String orderDetailId;
        public Integer authType;
        public Integer status;
        public String mark;
        public String authorizedId;
        public String uphoneId;
        public String mobileLevel;
        public String cloudStatus;
        public String ip;
        public String cityId;
        public String icon;
        public Integer hasRoot;
        public String now;
        /**
         * Kept as raw Object because fromJson copies these values, and price, without any
         * conversion.
         */
        public Object endDateSort;
        public Object nameSort;
        public String bdySessionId;
        public String grantControl;
        public Integer isAuthorizedOperate;
        public String sessionEndTime;
        public String macroStatus;
        public Integer freezeStatus;
        public Integer isBindIp;
        public String bindIpId;
        public String shiftTime;
        public Integer isMacro;
        public String isMacroNo;
        public String customization;
        public String connect;
        public String channel;
        public String serial;
        public String screen;
        public String serveIp;
        public String serverUrl;
        public Integer expireHour;
        public Object price;
        public String idcId;
        public String interiorName;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * The cloud phone's id at the streaming service, which the SDK takes as instanceNo.
         */
        public String getCloudPhoneId() {
            return cloudPhoneId;
        }

        /**
         * The only item setter, letting callers replace the screen value after parsing.
         */
        public void setScreen(String screen) {
            this.screen = screen;
        }

        // 从 Map 转换
        public static CloudPhoneItem fromJson(Map<String, Object> obj) {
            // Each String field is cast directly. A key whose value is a number, list or other
            // non-String object throws ClassCastException, while a missing key leaves null.
            CloudPhoneItem item = new CloudPhoneItem();
            item.createTime = (String) obj.get("createTime");
            item.updateTime = (String) obj.get("updateTime");
            item.id = (String) obj.get("id");
            item.userId = (String) obj.get("userId");
            item.userNo = (String) obj.get("userNo");
            item.nickName = (String) obj.get("nickName");
            item.name = (String) obj.get("name");
            item.orderId = (String) obj.get("orderId");
            item.orderNo = (String) obj.get("orderNo");
            item.oldUserProductId = (String) obj.get("oldUserProductId");
            item.groupId = (String) obj.get("groupId");
            item.type = (String) obj.get("type");
            item.skuId = (String) obj.get("skuId");
            item.userMobile = (String) obj.get("userMobile");
            item.spuId = (String) obj.get("spuId");
            item.spuName = (String) obj.get("spuName");
            item.categoryId = (String) obj.get("categoryId");
            item.code = (String) obj.get("code");

            item.cloudPhoneId = (String) obj.get("cloudPhoneId");
            item.supplierCode = (String) obj.get("supplierCode");
            item.cloudId = (String) obj.get("cloudId");
            item.cloudDeviceId = (String) obj.get("cloudDeviceId");

            item.accessType = getInt(obj.get("accessType"));
            // seconds is the value DeviceAdapter forwards to the phone activity as exp_time.
            item.seconds = getInt(obj.get("seconds"));
            item.endTime = (String) obj.get("endTime");
            item.sort = getInt(obj.get("sort"));
            item.orderDetailId = (String) obj.get("orderDetailId");

            item.authType = getInt(obj.get("authType"));
            item.status = getInt(obj.get("status"));
            item.mark = (String) obj.get("mark");
            item.authorizedId = (String) obj.get("authorizedId");
            item.uphoneId = (String) obj.get("uphoneId");
            item.mobileLevel = (String) obj.get("mobileLevel");
            item.cloudStatus = (String) obj.get("cloudStatus");
            item.ip = (String) obj.get("ip");
            item.cityId = (String) obj.get("cityId");
            item.icon = (String) obj.get("icon");
            item.hasRoot = getInt(obj.get("hasRoot"));
            item.now = (String) obj.get("now");
            item.endDateSort = obj.get("endDateSort");
            item.nameSort = obj.get("nameSort");

            item.bdySessionId = (String) obj.get("bdySessionId");
            item.grantControl = (String) obj.get("grantControl");
            item.isAuthorizedOperate = getInt(obj.get("isAuthorizedOperate"));
            item.sessionEndTime = (String) obj.get("sessionEndTime");
            item.macroStatus = (String) obj.get("macroStatus");
            item.freezeStatus = getInt(obj.get("freezeStatus"));
            item.isBindIp = getInt(obj.get("isBindIp"));
            item.bindIpId = (String) obj.get("bindIpId");
            item.shiftTime = (String) obj.get("shiftTime");
            item.isMacro = getInt(obj.get("isMacro"));
            item.isMacroNo = (String) obj.get("isMacroNo");

            item.customization = (String) obj.get("customization");
            item.connect = (String) obj.get("connect");
            item.channel = (String) obj.get("channel");
            item.serial = (String) obj.get("serial");
            item.screen = (String) obj.get("screen");
            item.serveIp = (String) obj.get("serveIp");
            item.serverUrl = (String) obj.get("serverUrl");
            item.expireHour = getInt(obj.get("expireHour"));
            item.price = obj.get("price");
            item.idcId = (String) obj.get("idcId");
            item.interiorName = (String) obj.get("interiorName");

            return item;
        }

        // 辅助：把 Object 转成 Integer（支持 Number 或 String 表示，处理 null）
        private static Integer getInt(Object v) {
            // An absent key or an explicit null yields null.
            if (v == null) return null;
            // Any Number is narrowed with intValue, so a Double of 3.9 becomes 3 and a Long beyond
            // int range wraps.
            if (v instanceof Number) return ((Number) v).intValue();
            try {
                // Other values are parsed from their text, so "42" gives 42 while "4.2" or "abc"
                // fail to parse.
                return Integer.parseInt(v.toString());
            } catch (Exception e) {
                // A parse failure yields null instead of throwing, so one bad numeric field does
                // not abort the item.
                return null;
            }
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Builds a response from a decoded JSON Map; list elements that are not Maps are skipped
     * rather than failing the whole list.
     */
    public static HqyCloudPhoneListResponse fromJson(Map<String, Object> json) {
        HqyCloudPhoneListResponse response = new HqyCloudPhoneListResponse();
        response.msg = (String) json.get("msg");
        // A missing code becomes 0. A present code must be an Integer, because the cast unboxes
        // through Integer and a Long or Double throws ClassCastException.
        response.code = json.get("code") == null ? 0 : (int) json.get("code");
        List<CloudPhoneItem> list = new ArrayList<>();
        Object dataObj = json.get("data");
        // When data is absent or not a List, the response keeps an empty list.
        if (dataObj instanceof List) {
            List<?> rawList = (List<?>) dataObj;
            for (Object o : rawList) {
                if (o instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) o;
                    list.add(CloudPhoneItem.fromJson(m));
                }
            }
        }
        // data is non-null after this method, so callers can iterate it without a null check.
        response.data = list;
        return response;
    }
}
