/*
 * Replacement server area: local deals (shops of the community by type), the user's delivery
 * addresses and the region pickers (province / city / district / street).
 */
package replacementserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AppreciationApi {

	static void register(final ReplacementServer s) {
		// The community's shops of one type, newest first, by before/after/count.
		s.on("/duoyi/service/getshopsbytype", req -> {
			req.userId();
			long cid = req.lng("communityId", 0);
			int type = req.integer("type", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject shop : s.where("shops", "communityId", cid)) {
				if (shop.optInt("type") == type && shop.optInt("avaliable", 1) == 1) {
					rows.add(ReplacementServer.pick(shop, "id", "updateTime", "shopName", "logo", "content",
							"telephone", "address", "lat", "lon"));
				}
			}
			return s.pageByTime(rows, "updateTime", req.lng("before", 0), req.lng("after", Long.MAX_VALUE),
					req.integer("count", 15));
		});

		// ---------------------------------------------------------------- addresses
		s.on("/duoyi/userCenter/getAddress", req -> {
			JSONObject u = req.user();
			List<JSONObject> rows = new ArrayList<JSONObject>(s.where("addresses", "userId", u.getLong("id")));
			ReplacementServer.sortNewestFirst(rows, "createTime");
			JSONArray list = new JSONArray();
			for (JSONObject a : rows) {
				if (a.optInt("isDefault") == 1) {
					list.put(address(a));
				}
			}
			for (JSONObject a : rows) {
				if (a.optInt("isDefault") != 1) {
					list.put(address(a));
				}
			}
			return s.ok().put("addressList", list);
		});

		s.on("/duoyi/userCenter/delAddress", req -> {
			JSONObject u = req.user();
			JSONObject a = s.findBy("addresses", "addressId", req.str("addressId", ""));
			if (a == null || a.optLong("userId") != u.getLong("id")) {
				throw new ReplacementServer.Fail(0);
			}
			s.table("addresses").remove(a);
			return s.ok();
		});

		// Name, phone, detail and zip are required; the regions must form one chain.
		s.on("/duoyi/userCenter/addAddress", req -> {
			JSONObject u = req.user();
			String name = req.str("user", "").trim();
			String phone = req.str("phone", "").trim();
			String detail = req.str("address", "").trim();
			String zip = req.str("zipcode", "").trim();
			JSONObject province = s.find("regions", req.str("provinceId", ""));
			JSONObject city = s.find("regions", req.str("cityId", ""));
			JSONObject district = s.find("regions", req.str("districtId", ""));
			if (name.isEmpty() || phone.isEmpty() || detail.isEmpty() || zip.isEmpty() || province == null
					|| city == null || !city.optString("parentId").equals(province.optString("id"))
					|| (district != null && !district.optString("parentId").equals(city.optString("id")))) {
				throw new ReplacementServer.Fail(0);
			}
			boolean isDefault = req.integer("isDefault", 0) == 1
					|| s.where("addresses", "userId", u.getLong("id")).isEmpty();
			if (isDefault) {
				for (JSONObject other : s.where("addresses", "userId", u.getLong("id"))) {
					other.put("isDefault", 0);
				}
			}
			String full = province.optString("name") + (city.optString("name").equals(province.optString("name")) ? ""
					: city.optString("name")) + (district == null ? "" : district.optString("name")) + detail;
			s.table("addresses").add(new JSONObject().put("addressId", String.valueOf(s.nextId("addresses", "addressId")))
					.put("userId", u.getLong("id")).put("name", name).put("phone", phone)
					.put("provinceId", province.optString("id")).put("cityId", city.optString("id"))
					.put("districtId", district == null ? "" : district.optString("id")).put("detail", detail)
					.put("address", full).put("zipcode", zip).put("isDefault", isDefault ? 1 : 0)
					.put("createTime", s.now()));
			return s.ok();
		});

		// ---------------------------------------------------------------- regions
		s.on("/duoyi/userCenter/getProvince", req -> s.ok().put("province", regions(s, 1, null)));
		s.on("/duoyi/userCenter/getCity", req -> s.ok().put("city", regions(s, 2, req.str("ProvinceId", ""))));
		s.on("/duoyi/userCenter/getDistrict", req -> s.ok().put("district", regions(s, 3, req.str("cityId", ""))));
		s.on("/duoyi/userCenter/getSteet", req -> s.ok().put("steet", regions(s, 4, req.str("districtId", ""))));
	}

	private static JSONObject address(JSONObject a) throws Exception {
		return ReplacementServer.pick(a, "addressId", "name", "phone", "address");
	}

	private static JSONArray regions(ReplacementServer s, int level, String parentId) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject r : s.table("regions")) {
			if (r.optInt("level") == level && (parentId == null || parentId.equals(r.optString("parentId")))) {
				list.put(ReplacementServer.pick(r, "id", "name"));
			}
		}
		return list;
	}
}
