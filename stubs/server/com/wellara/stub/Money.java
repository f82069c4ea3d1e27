package com.wellara.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Part of the backend replacement (see Backend): a counselor's ledger and withdrawals. */
class Money {

	static void register(Backend b) {
		Store s = b.store;
		b.on("getDealList", p -> {
			String type = p.get("type");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject d : s.deals)
				if (d.get("counselorId").getAsString().equals(p.get("userId"))
						&& ("-2".equals(type) || d.get("type").getAsString().equals(type)))
					rows.add(d);
			return Store.page(rows, "time", p);
		});
		b.on("getDealDetail", p -> {
			String type = p.get("type");
			JsonObject row = "0".equals(type) ? Store.find(s.accountDeals, "dealId", p.get("id"))
					: "1".equals(type) || "3".equals(type) ? Store.find(s.calls, "id", p.get("id")) : null;
			if (row == null)
				throw new Backend.Refused("该记录不存在");
			return row;
		});
		b.on("withDrawOrDrawback", p -> {
			JsonObject c = s.counselor(p.get("userId"));
			if (!c.has("payPassword") || !c.get("payPassword").getAsString().equals(p.get("password")))
				throw new Backend.Refused("提现密码错误");
			double fee = Double.parseDouble(p.get("fee"));
			if (fee > c.get("profit").getAsDouble())
				throw new Backend.Refused("余额不足");
			JsonObject deal = new JsonObject();
			deal.addProperty("dealId", s.nextId());
			deal.addProperty("userId", c.get("userId").getAsLong());
			deal.addProperty("type", Integer.parseInt(p.get("type")));
			deal.addProperty("nickName", p.get("nickName"));
			deal.addProperty("dealAmonut", fee);
			deal.addProperty("bankInfo", p.get("bankInfo"));
			deal.addProperty("status", 0);
			deal.addProperty("time", Store.now());
			s.accountDeals.add(deal);
			return null;
		});
	}
}
