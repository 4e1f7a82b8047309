/*
 * A plain stand-in for the billing and payment gateway (not the real service; nothing is charged or
 * paid): the dues query "is.payed.user" on the API gateway (address code 22), the order
 * TyzfPayAction.topayMobile.act (23), the payment gateway's page upaywap/transget.aspx (25) and the
 * merchant page it sends the browser back to, TyzfPayAction.notifyMobile.act (24), and the
 * traffic-package order "mobile.busi" (20). Open dues come from the seed's "dues". Every payment ends
 * unpaid: the gateway reports "error". Only a test's own call to reportPaid switches a server to
 * reporting the payments it takes as paid; a paid order's dues are then no longer open.
 */
package stand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class BillingStandIn {

	private static final String[] DUE_KEYS = { "acceptuser", "amount", "starttime", "endtime", "method", "endpaytime",
			"businame", "tagno", "queryseq", "type", "ysyhid" };

	private static final Map<StandInServer, BillingStandIn> BILLINGS = new WeakHashMap<>();

	private final JSONArray dues;
	/** order seqno: the order (user, school, ysyh ids, amount in fen, TAGNO) and, once paid for, its result */
	private final Map<String, JSONObject> orders = new HashMap<>();
	private final Set<String> trafficOrders = new HashSet<>();
	private volatile boolean paid;

	private BillingStandIn(JSONArray dues) {
		this.dues = dues;
	}

	public static void install(StandInServer s) throws Exception {
		BillingStandIn b = new BillingStandIn(s.seed.getJSONArray("dues"));
		synchronized (BILLINGS) {
			BILLINGS.put(s, b);
		}
		GatewayStandIn.of(s).method("is.payed.user", (req, q) -> b.open(req)).method("mobile.busi", (req, q) -> b.traffic(s, req));
		s.route("/TyzfPayAction.topayMobile.act", b::order);
		s.route("/upaywap/transget.aspx", b::gateway);
		s.route("/TyzfPayAction.notifyMobile.act", b::merchant);
	}

	/** For a test's own use only: from now on the gateway of s reports the payments it takes as paid. */
	public static void reportPaid(StandInServer s) {
		synchronized (BILLINGS) {
			BILLINGS.get(s).paid = true;
		}
	}

	/** The open dues of req's yxtuserid at its schoolid. */
	private JSONObject open(JSONObject req) throws Exception {
		JSONArray body = new JSONArray();
		for (int i = 0; i < dues.length(); i++) {
			JSONObject d = dues.getJSONObject(i);
			if (d.getString("yxtuserid").equals(req.optString("yxtuserid")) && d.getString("schoolid").equals(req.optString("schoolid"))) {
				body.put(new JSONObject(d, DUE_KEYS));
			}
		}
		return GatewayStandIn.ok(body);
	}

	private JSONObject due(String ysyhid, String user, String school) throws Exception {
		for (int i = 0; i < dues.length(); i++) {
			JSONObject d = dues.getJSONObject(i);
			if (d.getString("ysyhid").equals(ysyhid) && d.getString("yxtuserid").equals(user) && d.getString("schoolid").equals(school)) {
				return d;
			}
		}
		return null;
	}

	/** "00" takes the order: open dues of the user, all of query _seqno, whose sum is _money. */
	private String order(StandInServer.Request q) throws Exception {
		String seqno = q.param("_seqno"), user = q.param("_yxtuserid"), school = q.param("_schoolid");
		String[] ids = String.valueOf(q.param("_ysyh")).split(";");
		BigDecimal sum = BigDecimal.ZERO;
		String tagno = null;
		for (String id : ids) {
			JSONObject d = due(id, user, school);
			if (d == null || !d.getString("queryseq").equals(seqno)) {
				return "01";
			}
			sum = sum.add(new BigDecimal(d.getString("amount")));
			tagno = tagno == null ? d.getString("tagno") : tagno;
		}
		if (q.param("_money") == null || sum.compareTo(new BigDecimal(q.param("_money"))) != 0) {
			return "02";
		}
		orders.put(seqno, new JSONObject().put("ysyh", ";" + String.join(";", ids) + ";").put("fen", sum.movePointRight(2).intValue()).put("tagno", tagno));
		return "00";
	}

	/**
	 * Takes ReqParams (Base64 JSON) for a taken order, records the result ("error" unless a test
	 * called reportPaid) and sends the browser back to MERCHANTURL with REQUESTSEQ, as a form that
	 * submits itself.
	 */
	private String gateway(StandInServer.Request q) throws Exception {
		String raw = String.valueOf(q.param("ReqParams")).replace(' ', '+');
		JSONObject p = new JSONObject(new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8));
		JSONObject o = orders.get(p.getString("REQUESTSEQ"));
		if (o != null && o.optString("result").isEmpty()) {
			boolean ok = paid && p.getString("AMOUNT").equals("" + o.getInt("fen")) && p.getString("TAGNO").equals(o.getString("tagno"));
			o.put("result", ok ? "success" : "error");
			for (int i = dues.length() - 1; ok && i >= 0; i--) {
				if (o.getString("ysyh").contains(";" + dues.getJSONObject(i).getString("ysyhid") + ";")) {
					dues.remove(i);
				}
			}
		}
		return "<html><body onload=\"document.forms[0].submit()\">正在返回商户…<form method=\"post\" action=\""
				+ p.getString("MERCHANTURL") + "\"><input type=\"hidden\" name=\"REQUESTSEQ\" value=\""
				+ p.getString("REQUESTSEQ") + "\"/></form></body></html>";
	}

	/** The merchant's page: the gateway's result for REQUESTSEQ, "error" when it has none. */
	private String merchant(StandInServer.Request q) throws Exception {
		JSONObject o = orders.get(String.valueOf(q.param("REQUESTSEQ")));
		String result = o == null || o.optString("result").isEmpty() ? "error" : o.getString("result");
		return "<html><body>" + result + ("success".equals(result) ? "：支付成功" : "：未支付") + "</body></html>";
	}

	/** The traffic-package order: 0000 taken, 0002 already being handled, 0001 unknown user. */
	private JSONObject traffic(StandInServer s, JSONObject req) throws Exception {
		JSONArray users = s.seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("id").equals(req.optString("userid")) && "order".equals(req.optString("entry"))) {
				if (!trafficOrders.add(req.optString("userid") + ":" + req.optString("product"))) {
					return GatewayStandIn.refuse("0002", "订购正在处理中");
				}
				return GatewayStandIn.ok(new JSONArray());
			}
		}
		return GatewayStandIn.refuse("0001", "订购失败：没有该用户");
	}
}
