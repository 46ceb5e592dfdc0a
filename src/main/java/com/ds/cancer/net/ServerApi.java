/*
 * Builds request URLs by joining HOST, an Api path and an optional query. Session values live in
 * mutable static fields, and transMapToString reads TOKEN at call time, which is empty unless
 * assigned.
 */
package com.ds.cancer.net;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * 服务端Api接口类
 */
public class ServerApi {

    /**
     * These are process-wide mutable fields, all starting empty.
     */
    public static String USER_NAME = "";
    public static String TOKEN = "";
    public static String USER_ID = "";
    public static String USER_PHONE = "";
    public static final String HOST = "http://api.service.example";

    /**
     * 接口
     */
    public enum Api {

        NEW_ORDER_DETAILS("/api/orderNew/orderDetail.do"),
        ENTRANCE_LIST("/api/order/getHospitalOrderExists.do"), // 入住列表查询
        GETSTAYPRICE("/api/service/getTicktPrice.do"), // 获取入住价格
        CHECK_VERSION("/api/version/getNewVersion.do"), // 版本更新检测

        DOCTORSCHEDULE("/api/doctor/getDoctorSchedule.do"), // 获取医生坐诊列表

        EVALUATE_DETAILS("/api/evaluation/getEvaluationDetail.do"), //护工评论

        ORDERLIST("/api/orderNew/getOrderList.do"), // 陪护服务订单列表
        CHANGE_PASSWORD("/api/login/forgetPassword.do"), // 修改密码/忘记密码
        FEEDBACK("/api/comment/userFeedBack.do"), // 客户反馈
        EVALUATION("/api/evaluation/insertEvaluation.do"), // 评价
        SENDFORUM("/api/forum/sendForum.do"), // 论坛发帖接口·
        ESCORT_USERINFO("/api/user/getUserDetail.do"), // 陪护者信息查询
        UPDATE_IMAGE("/api/picture/uploadUserLogo.do"),
        USER_REGISTER("/api/login/userRegister.do"), // 注册
        USER_LOGIN("/api/login/userLogin.do"), // 登录
        RECOMM_AND_LIST("/api/forum/recommandList.do"), // 专家推荐和上期回顾
        GET_USER_STAGE("/api/user/getUserStage.do"), // 获取用户阶段名称
        SET_USER_FOLLOW_BLOCK("/api/user/setUserFollowBlock.do"), // 设置拉黑/取消拉黑
        GET_NEW_FORUMLIST("/api/forum/getNewForumList.do"), // 查询最新帖子列表
        GET_BOOTAD("/api/forumad/getBootad.do"), // 轮播图接口
        USERINFO_CHANGED("/api/user/updateUser.do"),

        GET_AREA_AND_DEPARTMENT_List("/api/hospital/getAreaAndDepartmentList.do"), // 地区和科室列表查询 发现页面
        GET_HOSPITAL_LIST("/api/hospital/getHospitalList.do"), // 查询医院列表
        MY_FOCUS("/api/follow/getFollowList.do"), // 我的关注
        FOCUS_TO("/api/follow/followUser.do"), // 关注TA
        CANCLE_FOCUS("/api/follow/cancelFollow.do"), // 取消关注
        GET_DOCTOR_LIST("/api/hospital/getDoctorList.do"), // 获取医院医生列表接口
        GET_ACCOM_AND_HOSPITINFO("/api/accompanies/getAccomAndHospitInfo.do"), // 查询陪护者基本信息和医院相关信息
        GET_ACCOMPANIES_DETAIL("/api/accompanies/getAccompaniesDetail.do"), // 查询陪护者余号信息
        ADD_ACCOMPANY_ORDER("/api/order/addAccompanyOrder.do"), // 添加陪护订单
        GET_PAY_DATA("/api/order/getPayData.do"), // 获取支付所需数据
        MY_CENTER("/api/forumfollow/getMessageList.do"),

        ;

        /**
         * Each key is a path beginning with '/', appended directly after HOST.
         */
        private final String key;

        Api(final String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return this.key;
        }

    }

    /**
     * 返回Api的Url路径
     *
     * @param api Api接口
     * @return Api的Url路径
     */
    public static String returnUrl(final Api api) {
        // The cast selects the NetParams overload over the varargs one, giving only HOST followed
        // by a path such as "/api/login/userLogin.do".
        return ServerApi.returnUrl(api, (NetParams) null);
    }

    /**
     * 返回Api的Url路径
     *
     * @param api Api接口
     * @return Api的Url路径
     */
    public static String returnUrl(final Api api, final NetParams params) {
        // The query is params.toString(). For GETParams and POSTParams that is their encodeJson
        // form; for a plain NetParams it is raw JSON text.
        return ServerApi.HOST + api.toString() + (params == null ? "" : "?" + params.toString());
    }

    /**
     * 返回Api的Url路径
     *
     * @param api Api接口
     * @param params URL插值
     *
     * @return Api的Url路径
     */
    public static String returnUrl(final Api api, final String... params) {
        // The path is used as a format string. No Api path contains a '%' specifier, so any extra
        // params are ignored and the path comes back unchanged.
        return ServerApi.HOST + String.format(api.toString(), (Object[]) params);
    }

    /**
     * 组装Url
     *
     * @param api 服务端接口
     * @param params 请求参数
     *
     * @return 请求URL
     *
     * @throws UnsupportedEncodingException 非支持编码异常
     */

    public static String transMapToString(final Api api, final Map params) throws UnsupportedEncodingException {
        final GETParams map = new GETParams();
        final Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("rawtypes")
            final Map.Entry entry = (Map.Entry) iter.next();
            // Entries keyed CREATOR are skipped. All other entries are added as strings, with null
            // values becoming "", so {page=1, size=null} gives page "1" and size "".
            if (!entry.getKey().toString().equals("CREATOR"))
            {
                map.put(entry.getKey().toString(), entry.getValue() == null ? "" : (entry.getValue().toString()));
            }
        }
        // The query starts with token= followed by TOKEN inserted as is, then & and the GETParams
        // string. An empty TOKEN leaves "token=&".
        return ServerApi.HOST + api.toString() + "?"+"token="+ServerApi.TOKEN+"&" + (map == null ? "" : map.toString());
    }

}
