// Stand-in for the app's order and WeChat Pay backend (PayManager's getOrder and pay on radio-api…/ [LC]): orders and signed payment parameters; no payment is ever confirmed here.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * An order is made for a seeded good ("goods") and stays unpaid: the payment parameters are
 * signed the way WeChat's unified order signs them (MD5 of the sorted fields and the merchant
 * key), but WeChat never reports back to this server, so nothing here ever marks an order paid or
 * a user VIP.
 */
public class PayHandler {

    private static class Order {
        String orderId;
        String userId;
        String goodsId;
        long price;
        String state = "UNPAID";
        String prepayId;
    }

    private final Store store;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextOrder = 1;

    public PayHandler(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.route("api", "POST", "order/newapp/order/creatOrder", true, Router.locked(store, this::creatOrder));
        r.route("api", "POST", "pay/app/wxUnifiedOrder", true, Router.locked(store, this::wxUnifiedOrder));
    }

    private JsonObject goods(String goodsId) throws Router.Fail {
        for (JsonElement e : store.seed().getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("goodsId").getAsString().equals(goodsId)) {
                return g;
            }
        }
        throw new Router.Fail(1005, "商品不存在");
    }

    /** A new unpaid order of the good for the user: {orderId}. */
    private Object creatOrder(Exchange ex) throws Exception {
        JsonObject g = goods(ex.param("goodsId"));
        Order o = new Order();
        o.orderId = Times.date(System.currentTimeMillis()).replace("-", "") + String.format("%06d", nextOrder++);
        o.userId = ex.account.login;
        o.goodsId = g.get("goodsId").getAsString();
        o.price = g.get("price").getAsLong();
        orders.put(o.orderId, o);
        StandInServer.log("order " + o.orderId + ": " + o.goodsId + " for " + o.userId + ", " + o.price + " fen, unpaid");
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", o.orderId);
        return answer;
    }

    /**
     * WeChat pay parameters for one of the user's unpaid orders: tradeNo and wxPaySign (mchId,
     * prepayId, nonceStr, timeStamp, paySign). The amount must be the order's price.
     */
    private Object wxUnifiedOrder(Exchange ex) throws Exception {
        Order o = orders.get(ex.param("orderId"));
        if (o == null || !o.userId.equals(ex.account.login)) {
            throw new Router.Fail(1005, "订单不存在");
        }
        if (!"UNPAID".equals(o.state)) {
            throw new Router.Fail(1006, "订单状态不能支付");
        }
        if (ex.intParam("amount", -1) != o.price) {
            throw new Router.Fail(1001, "支付金额与订单不符");
        }
        JsonObject wechat = store.seed().getAsJsonObject("wechatPay");
        if (o.prepayId == null) {
            o.prepayId = "wx" + store.randomHex(14);
        }
        String nonce = store.randomHex(16);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", wechat.get("appId").getAsString());
        fields.put("partnerid", wechat.get("mchId").getAsString());
        fields.put("prepayid", o.prepayId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", nonce);
        fields.put("timestamp", timeStamp);
        JsonObject sign = new JsonObject();
        sign.addProperty("mchId", wechat.get("mchId").getAsString());
        sign.addProperty("prepayId", o.prepayId);
        sign.addProperty("nonceStr", nonce);
        sign.addProperty("timeStamp", timeStamp);
        sign.addProperty("paySign", sign(fields, wechat.get("apiKey").getAsString()));
        JsonObject answer = new JsonObject();
        answer.addProperty("tradeNo", o.orderId);
        answer.add("wxPaySign", sign);
        return answer;
    }

    /** MD5 over "k1=v1&k2=v2…&key=<merchant key>", upper-case hex. */
    private static String sign(Map<String, String> sorted, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
