package com.github.fenvedex.pay.me;

public final class R {
    public static final class string {
        public static final int com_crashlytics_android_build_id = 2131427364;
        public static final int pay_me_response_bad_response = 2131427390;
        public static final int pay_me_response_billing_unavailable = 2131427391;
        public static final int pay_me_response_developer_error = 2131427392;
        public static final int pay_me_response_disposed = 2131427393;
        public static final int pay_me_response_error = 2131427394;
        public static final int pay_me_response_invalid_consumption = 2131427395;
        public static final int pay_me_response_item_already_owned = 2131427396;
        public static final int pay_me_response_item_not_owned = 2131427397;
        public static final int pay_me_response_item_unavailable = 2131427398;
        public static final int pay_me_response_missing_token = 2131427399;
        public static final int pay_me_response_ok = 2131427400;
        public static final int pay_me_response_remote_exception = 2131427401;
        public static final int pay_me_response_send_intent_failed = 2131427402;
        public static final int pay_me_response_signature_verification_failed = 2131427403;
        public static final int pay_me_response_subscriptions_not_available = 2131427404;
        public static final int pay_me_response_unknown_error = 2131427405;
        public static final int pay_me_response_unknown_purchase_response = 2131427406;
        public static final int pay_me_response_user_canceled = 2131427407;
    }
}
