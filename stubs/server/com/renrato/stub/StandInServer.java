/* Stand-in for the app's backend (the O2O_ECHANNEL mobile services at the code's *.example hosts, not served):
 * an in-memory HTTP server on 127.0.0.1 speaking the code's protocol, with users, codes and passwords as real
 * state (seed accounts from stubs/server/seed.json), uploads and the seed's pictures (stubs/server/files) served,
 * and the web bundle zip. */
package com.renrato.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves requests one at a time: handle is synchronized, so the account, code, order and file maps
 * change under one lock, which codeFor also takes. GET paths are answered from the bundle zip,
 * uploaded files or the seed's picture folder. Multipart posts go to upload, and any other post is
 * read as a form whose requestMessage field holds a JSON envelope that trading dispatches by
 * requestService. Each service builds only the inner responseObject, which answer or refuse wrap
 * in the outer envelope. start must run first: it loads the seed, builds the bundle and its
 * checksum, and binds the port that url reads.
 */
public class StandInServer {
	/** Version info answered by getPropVersionInfo; tests change them to drive IndexActivity's branches.
	 *  h5Version starts as the bundle's checksum, appDownloadUrl as this server's /app.apk (not served). */
	public String appVersion = "1.0", h5Version, mustUpdatingFlag = "0", appDownloadUrl;
	/** Services and paths served, in order. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final List<Account> accounts = new ArrayList<>();
	/**
	 * Seed orders keyed by orderNo; order() checks each one's customerId against the caller, and
	 * weixinAppPayUnifiedOrder writes a prepayId into the stored object.
	 */
	private final Map<String, JsonObject> orders = new HashMap<>();
	/**
	 * Last SMS code per mobile: a new send replaces it, and checkCode removes it on a match, so
	 * each code passes once.
	 */
	private final Map<String, String> codes = new HashMap<>();
	/**
	 * Uploaded bytes keyed by their served path, /files/<n>/<filename>; GET looks here before the
	 * picture folder on disk.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	private JsonObject cities, index;
	private HttpServer http;
	private byte[] bundle;
	/**
	 * One counter feeds both new customer ids and upload folders: registering first gives C100001,
	 * and an upload after that lands under /files/100002/.
	 */
	private int nextId = 100001;

	/**
	 * Built from seed.json by Gson field name, or by appRegister. A null mobile marks an initial
	 * account that has to bind a phone, and a null realName marks a missing profile; appLogin
	 * turns both into its loginFlag.
	 */
	static class Account {
		String customerId, oldId, name, mobile, password, nickName, realName, idNo, email, address, cityCode, cityName;
		String salesmanCode, salesmanName, unreadMessages = "0", totalPoint = "0", totalSalePoint = "0";
		boolean mustChangePassword;
		JsonObject authInfoDTO, xxAgentDTO, store;
	}

	/**
	 * Thrown by a service check to end the call with a business error; trading and upload turn it
	 * into a reply, so it does not reach handle's 500 path. The one-argument form uses code "1".
	 */
	static class Refusal extends RuntimeException {
		final String code;
		Refusal(String code, String message) { super(message); this.code = code; }
		Refusal(String message) { this("1", message); }
	}

	/**
	 * Paths are relative to the working directory, so the run must start in the project root. An
	 * IOException from reading the seed or the bundle is rethrown unchecked.
	 */
	public static StandInServer start() {
		try {
			StandInServer s = new StandInServer();
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(
					Files.newInputStream(new File("stubs/server/seed.json").toPath()), UTF_8)).getAsJsonObject();
			for (JsonElement a : seed.getAsJsonArray("accounts")) s.accounts.add(s.gson.fromJson(a, Account.class));
			for (JsonElement o : seed.getAsJsonArray("orders")) s.orders.put(str(o.getAsJsonObject(), "orderNo"), o.getAsJsonObject());
			s.cities = seed.getAsJsonObject("cities");
			s.index = seed.getAsJsonObject("index");
			CRC32 crc = new CRC32();
			s.bundle = zip(new File("src/main/assets/app"), crc);
			// The checksum covers every entry name and file content, so any change under the
			// bundle folder gives a new h5Version.
			s.h5Version = Long.toHexString(crc.getValue());
			// Port 0 lets the system pick a free port, which url reads back from the bound
			// address.
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.http.createContext("/", s::handle);
			s.http.start();
			s.appDownloadUrl = s.url() + "/app.apk";
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * A delay of 0 stops at once without waiting for exchanges still open.
	 */
	public void stop() {
		http.stop(0);
	}

	/** The SMS code last sent to this mobile (what the user would read on the phone), or null. */
	public synchronized String codeFor(String mobile) {
		return codes.get(mobile);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		byte[] out;
		int status = 200;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if ("GET".equals(ex.getRequestMethod())) {
				log.add("GET " + path);
				// GET /app.zip answers the bundle; other paths try uploaded files first, then
				// files under stubs/server for /files/ paths, and anything else is a 404 with an
				// empty body.
				out = "/app.zip".equals(path) ? bundle : files.get(path);
				File picture = new File("stubs/server" + path);
				if (out == null && path.startsWith("/files/") && picture.isFile()) out = Files.readAllBytes(picture.toPath());
				type = "application/octet-stream";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (ct != null && ct.startsWith("multipart/")) {
				// The service is the last path segment (/a/upload.action gives upload.action), and
				// the boundary is all text after boundary= in the Content-Type.
				out = gson.toJson(upload(path.substring(path.lastIndexOf('/') + 1),
						multipart(body, ct.substring(ct.indexOf("boundary=") + 9)))).getBytes(UTF_8);
			} else {
				String message = null;
				// Only the requestMessage form field counts; if none is sent, message stays null,
				// parsing throws, and the catch below answers 500.
				for (String pair : new String(body, UTF_8).split("&"))
					if (pair.startsWith("requestMessage=")) message = URLDecoder.decode(pair.substring(15), "UTF-8");
				out = gson.toJson(trading(JsonParser.parseString(message).getAsJsonObject())).getBytes(UTF_8);
			}
		} catch (Exception e) {
			// Any exception not handled by a service becomes a 500 whose body is the exception's
			// text, so the exchange is still answered and closed.
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpServer no body follows, which is how the empty 404 goes out;
		// writing the zero-length array after it adds nothing.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	// services whose callers read refusals at the top level
	private static final List<String> TOP_LEVEL = Arrays.asList("getIndexInfo", "weixinAppPayUnifiedOrder",
			"upload.action", "photoRecognize.action");

	/**
	 * A missing or unknown customerId gives a null account, which only the services past serve's
	 * first switch refuse.
	 */
	private JsonObject trading(JsonObject msg) throws Exception {
		String service = str(msg, "requestService");
		log.add(service);
		JsonObject r = msg.has("requestObject") ? msg.getAsJsonObject("requestObject") : new JsonObject();
		try {
			return answer(serve(service, byId(str(msg, "customerId")), r));
		} catch (Refusal e) {
			return refuse(service, e);
		}
	}

	/**
	 * A service's own resultMessage, such as appLogin's, stays in the inner object; the outer
	 * level always reports code "0".
	 */
	private static JsonObject answer(JsonObject ro) {
		if (!ro.has("resultCode")) ro.addProperty("resultCode", "0");
		if (!ro.has("resultMessage")) ro.addProperty("resultMessage", "成功");
		return obj("resultCode", "0", "resultMessage", "成功", "responseObject", ro);
	}

	/**
	 * Example: a wrong password at appLogin gives outer code "0" with inner code "1" and the
	 * refusal text, while a refusal at getIndexInfo puts code "1" and the text at both levels.
	 */
	private static JsonObject refuse(String service, Refusal e) {
		boolean top = TOP_LEVEL.contains(service);
		return obj("resultCode", top ? e.code : "0", "resultMessage", top ? e.getMessage() : "成功",
				"responseObject", obj("resultCode", e.code, "resultMessage", e.getMessage()));
	}

	/**
	 * Services in the first switch need no logged-in caller; only when none matches is me
	 * required, and a name matching neither switch is refused as unknown.
	 */
	private JsonObject serve(String service, Account me, JsonObject r) throws Exception {
		String mobile = str(r, "mobile");
		Account a;
		switch (service) {
			case "getPropVersionInfo":
				return obj("appVersion", appVersion, "h5Version", h5Version, "downloadUrl", url() + "/app.zip",
						"zipFileSize", String.valueOf(bundle.length), "appDownloadUrl", appDownloadUrl,
						"mustUpdatingFlag", mustUpdatingFlag);
			case "sendValidateCode":
				// operateType 5 sends only to registered mobiles; any other type sends to any
				// number.
				if ("5".equals(str(r, "operateType")) && byMobile(mobile) == null) throw new Refusal("该手机号尚未注册");
				// Six digits padded with zeros, e.g. 42 becomes 000042; the reply carries the code
				// too, as does codeFor.
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(mobile, code);
				return obj("verificationCode", code);
			case "appLogin":
				boolean byCode = "1".equals(str(r, "loginType"));
				// loginType 1 is a code login with the mobile in name; otherwise name may be a
				// login name or a mobile, and the password must match exactly.
				a = byCode ? byMobile(str(r, "name")) : byName(str(r, "name"));
				if (a == null) throw new Refusal("010021", "该账号尚未注册，是否立即注册？");
				if (byCode) checkCode(a.mobile, str(r, "dynamicCode"));
				else if (!a.password.equals(str(r, "password"))) throw new Refusal("密码不正确");
				// 4/5: initial account without a mobile; 1/3: password must be changed; 2: profile missing
				int flag = a.mobile == null ? (a.xxAgentDTO != null ? 5 : 4)
						: a.mustChangePassword ? (a.realName != null ? 1 : 3) : (a.realName != null ? 0 : 2);
				// authInfoDTO and xxAgentDTO are left out of the reply when null, because obj
				// skips null values.
				return obj("resultMessage", "登录成功", "loginFlag", String.valueOf(flag), "userInfo", userInfo(a),
						"authInfoDTO", a.authInfoDTO, "xxAgentDTO", a.xxAgentDTO);
			case "appRegister":
				// byName also matches mobiles, so a number in use either way is refused before the
				// code is checked, and that code stays valid.
				if (byName(mobile) != null) throw new Refusal("010001", "该手机号已注册");
				checkCode(mobile, str(r, "dynamicCode"));
				a = new Account();
				// E.g. with nextId at 100001 the account gets customerId C100001, and its mobile
				// doubles as the login name.
				a.customerId = "C" + nextId++;
				a.name = a.mobile = mobile;
				a.password = str(r, "password");
				accounts.add(a);
				return obj("resultMessage", "注册成功", "userInfo", userInfo(a));
			case "appPerfectInformation":
				// Found by mobile when one is sent, else by login name. Every profile field is
				// overwritten, so one the request leaves out becomes null.
				a = mobile != null ? byMobile(mobile) : byName(str(r, "name"));
				if (a == null) throw new Refusal("用户不存在");
				a.nickName = str(r, "nickName");
				a.realName = str(r, "realName");
				a.idNo = str(r, "idNo");
				a.email = str(r, "email");
				a.address = str(r, "address");
				a.cityCode = str(r, "cityCode");
				a.cityName = a.cityCode == null ? null : str(cities, a.cityCode);
				return obj("resultMessage", "资料已保存", "userInfo", userInfo(a));
			case "modifyPassword":
				// This service sends mobile and newpassword as Base64 DES ciphertext and nests the
				// code in validateObject.
				mobile = des(mobile);
				if ((a = byMobile(mobile)) == null) throw new Refusal("该手机号尚未注册");
				checkCode(mobile, str(r.getAsJsonObject("validateObject"), "verificationCode"));
				a.password = des(str(r, "newpassword"));
				a.mustChangePassword = false;
				return obj("resultMessage", "密码修改成功");
			case "appLoginSavePassword":
				if ((a = byMobile(mobile)) == null) throw new Refusal("该手机号尚未注册");
				a.password = str(r, "password");
				a.mustChangePassword = false;
				return obj("resultMessage", "密码设置成功");
			case "appLoginSaveMobileAccount":
				// With an xxAgentCode the account is matched by its agent code, otherwise by an
				// authInfoDTO whose empNo equals salesmanCode; if several match, the last one
				// wins.
				String agent = str(r, "xxAgentCode");
				a = null;
				for (Account x : accounts)
					if (agent != null ? x.xxAgentDTO != null && agent.equals(str(x.xxAgentDTO, "xxAgentCode"))
							: x.authInfoDTO != null && str(x.authInfoDTO, "empNo").equals(str(r, "salesmanCode"))) a = x;
				if (a == null) throw new Refusal("账号不存在");
				if (!a.password.equals(str(r, "oldPassword"))) throw new Refusal("初始密码不正确");
				// The new mobile may already be this account's own, but not another account's.
				Account other = byName(mobile);
				if (other != null && other != a) throw new Refusal("该手机号已被使用");
				checkCode(mobile, str(r, "dynamicCode"));
				a.mobile = mobile;
				a.password = str(r, "newPassword");
				a.salesmanCode = str(r, "salesmanCode");
				a.salesmanName = str(r, "salesmanName");
				return obj("resultMessage", "设置成功", "userInfo", userInfo(a));
		}
		if (me == null) throw new Refusal("用户不存在");
		switch (service) {
			case "checkMessageReadStatusNum":
				return obj("count", me.unreadMessages);
			case "getIndexInfo":
				// The Gson round trip copies the seed's index with every {server} replaced by this
				// server's URL, so its links reach the /files pictures here, and what answer adds
				// never lands in the seed.
				JsonObject ro = JsonParser.parseString(gson.toJson(index).replace("{server}", url())).getAsJsonObject();
				ro.add("point", obj("totalSalePoint", me.totalSalePoint, "totalPoint", me.totalPoint));
				return ro;
			case "userAddAgentStoreJudge":
				// The store is copied because answer adds result fields to whatever is returned.
				// Without one, addStoreFlag is 1 when the caller has a realName and 0 otherwise.
				return me.store != null ? me.store.deepCopy() : obj("addStoreFlag", me.realName != null ? "1" : "0");
			case "weixinAppPayUnifiedOrder":
				JsonObject order = order(me, str(r, "orderNo"));
				String prepayId = "wx" + hex(), nonce = hex(), ts = String.valueOf(System.currentTimeMillis() / 1000);
				order.addProperty("prepayId", prepayId);
				// The sign is the upper-cased MD5 of the parameters joined with & in alphabetical
				// key order, followed by &key=.
				String sign = md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay"
						+ "&partnerid=YOUR_WECHAT_PARTNER_ID&prepayid=" + prepayId + "&timestamp=" + ts
						+ "&key=YOUR_WECHAT_API_KEY").toUpperCase();
				return obj("prepayId", prepayId, "noncestr", nonce, "timestamp", ts, "sign", sign,
						"orderNo", str(r, "orderNo"));
		}
		throw new Refusal("未知服务: " + service);
	}

	/** upload.action and photoRecognize.action: store the file, answer its URL; OCR answers what is held. */
	private JsonObject upload(String service, Map<String, byte[]> parts) {
		log.add(service);
		try {
			JsonObject msg = JsonParser.parseString(new String(parts.get("requestMessage"), UTF_8)).getAsJsonObject();
			JsonObject r = msg.getAsJsonObject("requestObject");
			Account me = byId(str(msg, "customerId"));
			if (me == null) throw new Refusal("用户不存在");
			if (parts.get("file") == null) throw new Refusal("未收到文件");
			// E.g. nextId 100003 and filename a.jpg give /files/100003/a.jpg; without a filename
			// part this throws a NullPointerException, which handle answers with 500.
			String path = "/files/" + nextId++ + "/" + new String(parts.get("filename"), UTF_8);
			files.put(path, parts.get("file"));
			JsonObject ro = obj("visitUrl", url() + path);
			if (service.equals("photoRecognize.action")) {
				if (me.realName == null) throw new Refusal("资料未补全，无法识别");
				// Type 01 answers name and ID number from the profile; any other type answers each
				// field of the order's vehicle under the vehicle_license_main_ prefix, plus owner
				// and address.
				if ("01".equals(str(r, "businessDataType"))) {
					ro.addProperty("name", me.realName);
					ro.addProperty("id_number", me.idNo);
				} else {
					for (Map.Entry<String, JsonElement> e : order(me, str(r, "orderNo")).getAsJsonObject("vehicle").entrySet())
						ro.add("vehicle_license_main_" + e.getKey(), e.getValue());
					ro.addProperty("vehicle_license_main_owner", me.realName);
					ro.addProperty("address", me.address);
				}
			}
			return answer(ro);
		} catch (Refusal e) {
			return refuse(service, e);
		}
	}

	/**
	 * Walks boundary to boundary: a part's headers end at the first blank line, and its content
	 * runs up to the CRLF before the next boundary; the loop stops at the closing boundary, whose
	 * -- follows the boundary text. E.g. --b, headers name="file"; filename="a.jpg", blank line,
	 * DATA, CRLF, --b-- gives file=DATA and filename=a.jpg. A filename in a later part overwrites
	 * an earlier one.
	 */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		byte[] sep = ("--" + boundary).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
		for (int at = indexOf(body, sep, 0); at >= 0 && body[at + sep.length] != '-'; ) {
			int head = indexOf(body, blank, at), next = indexOf(body, sep, head);
			String headers = new String(body, at + sep.length, head - at - sep.length, UTF_8);
			// The \b keeps name= from matching inside filename=, where the letter before it is a
			// word character.
			String name = group(headers, "\\bname=\"([^\"]*)\""), filename = group(headers, "filename=\"([^\"]*)\"");
			parts.put(name, Arrays.copyOfRange(body, head + 4, next - 2));
			if (filename != null) parts.put("filename", filename.getBytes(UTF_8));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String group(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Entries are named under the folder's own name, e.g. app/ then app/index.html, with an entry
	 * for each directory too.
	 */
	private static byte[] zip(File dir, CRC32 crc) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			add(zip, dir, dir.getName() + "/", crc);
		}
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream zip, File f, String name, CRC32 crc) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		crc.update(name.getBytes(UTF_8));
		if (f.isDirectory()) {
			zip.closeEntry();
			File[] children = f.listFiles();
			// Sorting fixes the entry order, and with it the checksum, whatever order the file
			// system lists in.
			Arrays.sort(children);
			for (File c : children) add(zip, c, name + c.getName() + (c.isDirectory() ? "/" : ""), crc);
		} else {
			byte[] data = Files.readAllBytes(f.toPath());
			crc.update(data);
			zip.write(data);
			zip.closeEntry();
		}
	}

	/**
	 * A null code never matches; a match removes the code, while a wrong try leaves it in place.
	 */
	private void checkCode(String mobile, String code) {
		if (code == null || !code.equals(codes.get(mobile))) throw new Refusal("验证码不正确");
		codes.remove(mobile);
	}

	private JsonObject order(Account me, String orderNo) {
		JsonObject order = orders.get(orderNo);
		if (order == null || !me.customerId.equals(str(order, "customerId"))) throw new Refusal("订单不存在");
		return order;
	}

	private Account byId(String customerId) {
		for (Account a : accounts) if (a.customerId.equals(customerId)) return a;
		return null;
	}

	private Account byMobile(String mobile) {
		for (Account a : accounts) if (a.mobile != null && a.mobile.equals(mobile)) return a;
		return null;
	}

	/**
	 * Matches a login name or a mobile; the first account in list order wins.
	 */
	private Account byName(String name) {
		for (Account a : accounts) if (a.name.equals(name) || (a.mobile != null && a.mobile.equals(name))) return a;
		return null;
	}

	private static JsonObject userInfo(Account a) {
		return obj("customerId", a.customerId, "oldId", a.oldId, "name", a.name, "mobile", a.mobile,
				"cityName", a.cityName, "nickName", a.nickName, "realName", a.realName, "idNo", a.idNo,
				"email", a.email, "address", a.address);
	}

	/**
	 * Takes alternating keys and values: JSON values go in as they are, nulls are skipped,
	 * anything else is stored as its toString, e.g. obj("a", 1, "b", null) gives {"a":"1"}.
	 */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
			else if (kv[i + 1] != null) o.addProperty((String) kv[i], kv[i + 1].toString());
		return o;
	}

	/**
	 * Null for a null object, a missing key or JSON null; other values come via getAsString, so a
	 * number comes back as text.
	 */
	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/**
	 * Base64-decodes, then decrypts with single DES in ECB mode with PKCS5 padding under the fixed
	 * key, reading the result as UTF-8.
	 */
	private static String des(String base64) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_DES".getBytes(UTF_8), "DES"));
		return new String(c.doFinal(Base64.getDecoder().decode(base64)), UTF_8);
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private String hex() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}
}
