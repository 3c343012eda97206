/*
 * An in-memory HTTP forum built on the JDK HttpServer. handle drops the leading slash from the
 * path and serves uploads/ pictures straight from ForumStore; for other paths it merges the form
 * body and the query string into one parameter map. answer then picks a branch by path under the
 * store's lock, reads and changes ForumStore's users, topics, messages and notices, and returns
 * nested maps and lists that Json writes out. start and stop keep at most one running instance per
 * process. Failures come back as rs 0 with an errcode, unknown paths as 404, and runtime
 * exceptions as 500.
 */
package forumstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the forum server, which cannot be had here: plain JDK HTTP, in memory, answering
 * the paths that the app's services call with JSON made from what it stores. It starts with the
 * configuration and content of stubs/server/forum_seed.txt; tests add their own through store().
 * The pay state always answers unpaid unless a test's own call sets it.
 */
public class ForumServer implements HttpHandler {

	private static ForumServer running;

	private final HttpServer server;
	private final String baseUrl;
	private final ForumStore store;

	private ForumServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://localhost:" + port;
		store = new ForumStore(new File("stubs/server/forum_seed.txt"));
		server.createContext("/", this);
		server.start();
	}

	/** The server on port, started when not already running in this process. */
	public static synchronized ForumServer start(int port) throws IOException {
		if (running == null) {
			try {
				running = new ForumServer(port);
			} catch (BindException e) {
				throw new IOException("port " + port + " is taken", e);
			}
		}
		return running;
	}

	/** Stops answering, as a server that cannot be reached; the next start starts anew. */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	public ForumStore store() {
		return store;
	}

	/** Starts anew from the seed file, as after a restart. */
	public void reset() {
		store.reload();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("uploads/")) {
				byte[] picture = store.picture(path.substring("uploads/".length()));
				send(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
				return;
			}
			Map<String, String> params = readForm(exchange);
			Object answer;
			synchronized (store) {
				answer = answer(path, params);
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		String form = bytes.toString("UTF-8");
		if (exchange.getRequestURI().getRawQuery() != null) {
			form += "&" + exchange.getRequestURI().getRawQuery();
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static long num(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? 0 : (long) Double.parseDouble(value);
	}

	private static Map<String, Object> ok() {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("rs", 1);
		return json;
	}

	private static Map<String, Object> error(String errcode) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("rs", 0);
		json.put("errcode", errcode);
		return json;
	}

	/** The answer to one request, or null for an unknown path. */
	private Object answer(String path, Map<String, String> params) {
		ForumStore.User user = store.user(num(params, "userId"), params.get("accessToken"));
		int page = Math.max(1, (int) num(params, "page"));
		int pageSize = Math.max(1, (int) (params.containsKey("pageSize") ? num(params, "pageSize") : 20));
		if ("1".equals(store.setting("closed")) && !path.equals("forum/state")) {
			return error("forum_closed");
		} else if (path.equals("forum/state")) {
			Map<String, Object> json = ok();
			json.put("loadingPage", !store.paid);
			json.put("powerBy", store.paid);
			json.put("forumId", Long.parseLong(store.setting("forumId")));
			json.put("portal", store.setting("portal"));
			json.put("forumType", store.setting("forumType"));
			json.put("discusVersion", store.setting("discusVersion"));
			return json;
		} else if (path.equals("user/signPower")) {
			Map<String, Object> json = ok();
			json.put("rs", "1".equals(store.setting("signIn")) ? 1 : 0);
			return json;
		} else if (path.equals("portal/modules")) {
			Map<String, Object> json = ok();
			List<Object> modules = new ArrayList<Object>();
			for (ForumStore.Module module : store.modules) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("moduleId", module.id);
				item.put("moduleName", module.name);
				modules.add(item);
			}
			json.put("list", modules);
			return json;
		} else if (path.equals("portal/topics")) {
			long moduleId = num(params, "moduleId");
			ForumStore.Module module = store.module(moduleId);
			// a module's page: its category's topics and its articles, newest first
			List<Object[]> entries = new ArrayList<Object[]>();
			for (ForumStore.Topic topic : store.topics) {
				if (moduleId == 0 ? topic.essence : module != null && store.board(topic.boardId).categoryId == module.categoryId) {
					entries.add(new Object[] { topic.lastReplyDate(), topicJson(topic) });
				}
			}
			for (ForumStore.Article article : store.articles) {
				if (article.moduleId == moduleId) {
					entries.add(new Object[] { article.date, articleJson(article) });
				}
			}
			sortNewestFirst(entries);
			List<Object> items = new ArrayList<Object>();
			for (Object[] entry : entries) {
				items.add(entry[1]);
			}
			Map<String, Object> json = page(items, page, pageSize);
			if (moduleId == 0 && page == 1) {
				// the banner: the essence topics, articles and links that have a picture
				List<Object> banner = new ArrayList<Object>();
				for (ForumStore.Topic topic : store.topics) {
					if (topic.essence && topic.picPath != null) {
						Map<String, Object> item = topicJson(topic);
						item.put("thumbnailUrl", baseUrl + topic.picPath);
						banner.add(item);
					}
				}
				for (ForumStore.Article article : store.articles) {
					if (article.picPath != null) {
						Map<String, Object> item = articleJson(article);
						item.put("thumbnailUrl", baseUrl + article.picPath);
						banner.add(item);
					}
				}
				for (String[] link : store.links) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("topicId", 0);
					item.put("articleId", 0);
					item.put("title", link[0]);
					item.put("picToPath", link[1]);
					item.put("thumbnailUrl", baseUrl + link[2]);
					banner.add(item);
				}
				json.put("portalRecommList", banner);
			}
			return json;
		} else if (path.equals("portal/article")) {
			ForumStore.Article article = store.article(num(params, "aid"));
			if (article == null) {
				return error("article_not_exist");
			}
			Map<String, Object> json = articleJson(article);
			json.put("rs", 1);
			List<String> pictures = new ArrayList<String>();
			if (article.picPath != null) {
				pictures.add(article.picPath);
			}
			json.put("contentList", contentJson(article.content, pictures));
			return json;
		} else if (path.equals("forum/boards")) {
			Map<String, Object> json = ok();
			List<Object> categories = new ArrayList<Object>();
			for (ForumStore.Category category : store.categories) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("boardCategoryId", category.id);
				item.put("boardCategoryName", category.name);
				List<Object> boards = new ArrayList<Object>();
				for (ForumStore.Board board : store.boards) {
					if (board.categoryId == category.id && board.parentId == 0) {
						Map<String, Object> boardItem = boardJson(board);
						boardItem.put("boards", childBoards(board));
						boards.add(boardItem);
					}
				}
				item.put("boardList", boards);
				categories.add(item);
			}
			json.put("boardCategoryList", categories);
			return json;
		} else if (path.equals("board/topics")) {
			ForumStore.Board board = store.board(num(params, "boardId"));
			if (board == null) {
				return error("board_not_exist");
			}
			Map<String, Object> json = topicPage(store.boardTopics(board.id, params.get("sort")), page, pageSize);
			if (page == 1) {
				List<Object> annos = new ArrayList<Object>();
				for (ForumStore.Anno anno : store.annos) {
					if (anno.boardId == board.id) {
						annos.add(annoJson(anno));
					}
				}
				json.put("annoList", annos);
			}
			List<Object> children = childBoards(board);
			json.put("boardList", children);
			if (board.classifies()) {
				json.put("classficationTopModelList", idNames(board.sorts, "classficationTopId", "classficationTopName"));
			}
			if (!board.types.isEmpty()) {
				json.put("classficationTypeModleList", idNames(board.types, "classficationTypeId", "classficationTypeName"));
			}
			json.put("boardCategoryType", 1);
			json.put("boardCategoryCount", children.size());
			return json;
		} else if (path.equals("topic/list")) {
			List<ForumStore.Topic> topics = new ArrayList<ForumStore.Topic>(store.topics);
			Collections.sort(topics, "hot".equals(params.get("sort")) ? ForumStore.BY_HOT : ForumStore.BY_CREATE);
			return topicPage(topics, page, pageSize);
		} else if (path.equals("topic/pics")) {
			List<ForumStore.Topic> topics = new ArrayList<ForumStore.Topic>();
			for (ForumStore.Topic topic : store.topics) {
				if (topic.picPath != null) {
					topics.add(topic);
				}
			}
			Collections.sort(topics, ForumStore.BY_CREATE);
			return topicPage(topics, page, pageSize);
		} else if (path.equals("topic/search")) {
			String keyword = params.get("keyword") == null ? "" : params.get("keyword").toLowerCase();
			long boardId = num(params, "boardId");
			List<ForumStore.Topic> topics = new ArrayList<ForumStore.Topic>();
			for (ForumStore.Topic topic : store.topics) {
				if ((boardId == 0 || topic.boardId == boardId) && !keyword.isEmpty()
						&& (topic.title.toLowerCase().contains(keyword) || topic.content.toLowerCase().contains(keyword))) {
					topics.add(topic);
				}
			}
			Collections.sort(topics, ForumStore.BY_LAST_REPLY);
			return topicPage(topics, page, pageSize);
		} else if (path.equals("topic/detail")) {
			ForumStore.Topic topic = store.topic(num(params, "topicId"));
			if (topic == null) {
				return error("topic_not_exist");
			}
			topic.hits++;
			Map<String, Object> json = topicJson(topic);
			json.put("rs", 1);
			// a poll's options or a classified topic's fields follow its text
			List<String> lines = new ArrayList<String>(topic.pollOptions);
			lines.addAll(topic.fields);
			String text = topic.content + (lines.isEmpty() ? "" : "\n\n" + String.join("\n", lines));
			json.put("contentList", contentJson(text, topic.pictures));
			return json;
		} else if (path.equals("topic/replies")) {
			ForumStore.Topic topic = store.topic(num(params, "topicId"));
			if (topic == null) {
				return error("topic_not_exist");
			}
			List<Object> replies = new ArrayList<Object>();
			for (ForumStore.Reply reply : topic.replies) {
				replies.add(replyJson(topic, reply));
			}
			return page(replies, page, pageSize);
		} else if (path.equals("board/announce")) {
			ForumStore.Anno anno = store.anno(num(params, "announceId"));
			if (anno == null) {
				return error("announce_not_exist");
			}
			Map<String, Object> json = annoJson(anno);
			json.put("rs", 1);
			return json;
		} else if (path.equals("board/permission")) {
			ForumStore.Board board = store.board(num(params, "boardId"));
			if (user == null) {
				return error("not_login");
			} else if (board == null) {
				return error("board_not_exist");
			}
			Map<String, Object> json = ok();
			json.put("topic", 1);
			json.put("specil", board.polls ? 1 : 0);
			json.put("classify", board.classifies() ? 1 : 0);
			return json;
		} else if (path.equals("board/replyPermission")) {
			return user == null ? error("not_login") : ok();
		} else if (path.equals("user/login")) {
			ForumStore.User found = store.userByEmail(params.get("email"));
			if (found == null) {
				return error("email_not_exist");
			}
			return found.password.equals(params.get("password")) ? loginJson(found) : error("password_error");
		} else if (path.equals("user/register")) {
			String email = params.get("email");
			if (store.userByEmail(email) != null) {
				return error("email_exist");
			}
			String nickname = params.containsKey("nickname") ? params.get("nickname") : email.substring(0, email.indexOf('@'));
			ForumStore.User added = store.addUser(nickname, email, params.get("password"));
			added.gender = (int) num(params, "gender");
			added.icon = params.get("icon");
			long platformId = num(params, "platformId");
			if (platformId != 0) {
				ForumStore.User bound = store.userByPlatform(platformId, params.get("platformUserId"));
				if (bound != null) {
					bound.platformId = 0;
					bound.platformUserId = null;
				}
				added.platformId = platformId;
				added.platformUserId = params.get("platformUserId");
			}
			return loginJson(added);
		} else if (path.equals("user/forgetPassword")) {
			return store.resetPassword(params.get("email")) ? ok() : error("email_not_exist");
		} else if (path.equals("user/platformLogin")) {
			long platformId = num(params, "platformId");
			ForumStore.User found = store.userByPlatform(platformId, params.get("platformUserId"));
			boolean isNew = found == null;
			if (isNew) {
				found = store.addUser(params.get("nickname"), null, null);
				found.gender = (int) num(params, "gender");
				found.regSource = platformId;
				found.platformId = platformId;
				found.platformUserId = params.get("platformUserId");
			}
			Map<String, Object> json = loginJson(found);
			json.put("newUser", isNew);
			return json;
		} else if (user == null && path.matches("(user|upload|message|notice|invite)/.*|topic/(publish|reply)")) {
			return error("not_login");
		} else if (path.equals("user/sign")) {
			int days = store.signIn(user);
			if (days == 0) {
				return error("sign_repeat");
			}
			Map<String, Object> json = ok();
			json.put("pathOrContent", "You have signed in on " + days + (days == 1 ? " day" : " days"));
			return json;
		} else if (path.equals("user/update")) {
			if (params.containsKey("nickname")) {
				user.nickname = params.get("nickname");
			}
			if (params.containsKey("icon")) {
				user.icon = params.get("icon");
			}
			user.gender = (int) num(params, "gender");
			user.signature = params.get("signature");
			return ok();
		} else if (path.equals("user/info")) {
			ForumStore.User info = store.userById(num(params, "infoUserId"));
			if (info == null) {
				return error("user_not_exist");
			}
			int topicNum = 0;
			int replyNum = 0;
			for (ForumStore.Topic topic : store.topics) {
				topicNum += topic.userId == info.id ? 1 : 0;
				for (ForumStore.Reply reply : topic.replies) {
					replyNum += reply.userId == info.id ? 1 : 0;
				}
			}
			Map<String, Object> json = userJson(info, user);
			json.put("rs", 1);
			json.put("email", info.email);
			json.put("status", info.token == null ? 0 : 1);
			json.put("level", info.level);
			json.put("signature", info.signature);
			json.put("topicNum", topicNum);
			json.put("replyPostsNum", replyNum);
			json.put("userFriendsNum", info.follows.size());
			json.put("followNum", fanCount(info));
			return json;
		} else if (path.matches("user/(follow|unfollow|black)")) {
			long otherId = num(params, path.equals("user/black") ? "blackUserId" : "followUserId");
			if (store.userById(otherId) == null) {
				return error("user_not_exist");
			}
			List<Long> list = path.equals("user/black") ? user.blacks : user.follows;
			list.remove(otherId);
			if (path.equals("user/follow") || path.equals("user/black") && num(params, "type") == 1) {
				list.add(otherId);
			}
			return ok();
		} else if (path.equals("user/topics")) {
			ForumStore.User owner = num(params, "topicUserId") == 0 ? user : store.userById(num(params, "topicUserId"));
			if (owner == null) {
				return error("user_not_exist");
			}
			int type = (int) num(params, "type");
			List<ForumStore.Topic> topics = new ArrayList<ForumStore.Topic>();
			if (type == 2) {
				for (int i = owner.favorites.size() - 1; i >= 0; i--) {
					topics.add(store.topic(owner.favorites.get(i)));
				}
			} else {
				for (ForumStore.Topic topic : store.topics) {
					boolean replied = false;
					for (ForumStore.Reply reply : topic.replies) {
						replied |= reply.userId == owner.id;
					}
					if (type == 1 ? topic.userId == owner.id : replied) {
						topics.add(topic);
					}
				}
				Collections.sort(topics, type == 1 ? ForumStore.BY_CREATE : ForumStore.BY_LAST_REPLY);
			}
			return topicPage(topics, page, pageSize);
		} else if (path.matches("user/(friends|recommend)")) {
			ForumStore.User owner = num(params, "friendUserId") == 0 ? user : store.userById(num(params, "friendUserId"));
			if (owner == null) {
				return error("user_not_exist");
			}
			final Map<Long, Integer> fans = new HashMap<Long, Integer>();
			List<ForumStore.User> users = new ArrayList<ForumStore.User>();
			for (ForumStore.User other : store.users) {
				fans.put(other.id, fanCount(other));
				boolean fan = other.follows.contains(owner.id);
				boolean followed = owner.follows.contains(other.id);
				if (path.equals("user/recommend") ? other != user && !user.follows.contains(other.id)
						: num(params, "friendType") == 1 ? fan : followed) {
					users.add(other);
				}
			}
			if (path.equals("user/recommend")) {
				Collections.sort(users, new Comparator<ForumStore.User>() {
					public int compare(ForumStore.User a, ForumStore.User b) {
						return Integer.compare(fans.get(b.id), fans.get(a.id));
					}
				});
			}
			List<Object> items = new ArrayList<Object>();
			for (ForumStore.User other : users) {
				items.add(userJson(other, user));
			}
			return page(items, page, pageSize);
		} else if (path.matches("user/surround|topic/surround")) {
			double[] here = { Double.parseDouble(params.getOrDefault("latitude", "0")),
					Double.parseDouble(params.getOrDefault("longitude", "0")) };
			if (here[0] == 0 && here[1] == 0) {
				return error("location_unknown");
			}
			List<Object[]> near = new ArrayList<Object[]>();
			if (path.equals("user/surround")) {
				user.place = here;
				for (ForumStore.User other : store.users) {
					if (other != user && other.place != null) {
						near.add(new Object[] { ForumStore.distance(here, other.place), userJson(other, user) });
					}
				}
			} else {
				for (ForumStore.Topic topic : store.topics) {
					if (topic.place != null) {
						Map<String, Object> item = topicJson(topic);
						item.put("location", topic.placeName);
						near.add(new Object[] { ForumStore.distance(here, topic.place), item });
					}
				}
			}
			Collections.sort(near, new Comparator<Object[]>() {
				public int compare(Object[] a, Object[] b) {
					return Integer.compare((Integer) a[0], (Integer) b[0]);
				}
			});
			List<Object> items = new ArrayList<Object>();
			for (Object[] entry : near) {
				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>) entry[1];
				item.put("distance", entry[0]);
				items.add(item);
			}
			return page(items, page, pageSize);
		} else if (path.equals("message/send")) {
			ForumStore.User to = store.userById(num(params, "toUserId"));
			String content = params.containsKey("content") ? params.get("content") : "";
			if (to == null) {
				return error("user_not_exist");
			} else if (to.blacks.contains(user.id)) {
				return error("user_black");
			} else if (content.trim().isEmpty()) {
				return error("content_empty");
			}
			Map<String, Object> json = ok();
			json.put("msgId", store.addMessage(user.id, to.id, content).id);
			return json;
		} else if (path.equals("message/read")) {
			List<String> ids = Arrays.asList(params.getOrDefault("msgIds", "").split(","));
			for (ForumStore.Message message : store.messages) {
				if (message.toUserId == user.id && ids.contains(message.id + "")) {
					message.read = true;
				}
			}
			return ok();
		} else if (path.equals("message/users")) {
			// the partners, whoever wrote last first
			List<Long> partners = new ArrayList<Long>();
			for (int i = store.messages.size() - 1; i >= 0; i--) {
				ForumStore.Message message = store.messages.get(i);
				long partner = message.fromUserId == user.id ? message.toUserId : message.toUserId == user.id ? message.fromUserId : 0;
				if (partner != 0 && !partners.contains(partner)) {
					partners.add(partner);
				}
			}
			List<Object> items = new ArrayList<Object>();
			for (long partner : partners) {
				items.add(userJson(store.userById(partner), user));
			}
			return page(items, page, pageSize);
		} else if (path.equals("feeds/list")) {
			return page(feeds(), page, pageSize);
		} else if (path.equals("message/heartbeat")) {
			// what is new since the user's last beat
			Map<String, Object> json = ok();
			List<Object> msgs = new ArrayList<Object>();
			for (ForumStore.Message message : store.messages) {
				if (message.toUserId == user.id && !message.delivered) {
					message.delivered = true;
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("msgId", message.id);
					item.put("formUserId", message.fromUserId);
					item.put("fromUserNickname", store.userById(message.fromUserId).nickname);
					item.put("toUserId", message.toUserId);
					item.put("content", message.content);
					item.put("createDate", message.date);
					msgs.add(item);
				}
			}
			json.put("msgList", msgs);
			json.put("replyNoticeNum", countNewNotices(user, false));
			json.put("relationalNoticeNum", countNewNotices(user, true));
			List<Object> pushes = new ArrayList<Object>();
			for (ForumStore.Push push : store.pushes) {
				if (push.deliveredTo.add(user.id)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("pushType", 1);
					item.put("title", push.title);
					item.put("pushDesc", push.desc);
					pushes.add(item);
				}
			}
			json.put("pushList", pushes);
			boolean newInvite = false;
			List<Object> invites = new ArrayList<Object>();
			for (ForumStore.Invite invite : store.invites) {
				if (invite.toUserId == user.id && !invite.read) {
					newInvite |= invite.date > user.lastBeat;
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("inviteRelationId", invite.id);
					item.put("forumUserName", invite.inviter);
					item.put("content", invite.content);
					item.put("inivteFroumName", invite.forumName);
					item.put("inviteFroumDesc", invite.forumDesc);
					item.put("link", invite.link);
					invites.add(item);
				}
			}
			json.put("inviteList", newInvite ? invites : new ArrayList<Object>());
			user.lastBeat = System.currentTimeMillis();
			return json;
		} else if (path.equals("invite/read")) {
			List<String> ids = Arrays.asList(params.getOrDefault("inviteRelationIds", "").split(","));
			for (ForumStore.Invite invite : store.invites) {
				if (invite.toUserId == user.id && ids.contains(invite.id + "")) {
					invite.read = true;
				}
			}
			return ok();
		} else if (path.equals("notice/list")) {
			List<Object> items = new ArrayList<Object>();
			List<Long> listed = new ArrayList<Long>();
			boolean at = "at".equals(params.get("type"));
			List<Object[]> notices = notices(user, at);
			int from = Math.min(notices.size(), (page - 1) * pageSize);
			for (Object[] notice : notices.subList(from, Math.min(notices.size(), from + pageSize))) {
				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>) notice[1];
				item.put("isRead", user.noticesRead.contains(noticeKey(notice, at)) ? 1 : 0);
				listed.add(noticeKey(notice, at));
				items.add(item);
			}
			user.noticesRead.addAll(listed);
			Map<String, Object> json = ok();
			json.put("list", items);
			json.put("totalNum", notices.size());
			json.put("hasNext", from + pageSize < notices.size() ? 1 : 0);
			return json;
		} else if (path.equals("user/report")) {
			store.reports.add(new long[] { user.id, num(params, "reportType"), num(params, "oid") });
			return ok();
		} else if (path.equals("user/mentionFriends")) {
			List<Object> friends = new ArrayList<Object>();
			for (long id : user.follows) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("userId", id);
				item.put("nickname", store.userById(id).nickname);
				item.put("icon", store.userById(id).icon);
				friends.add(item);
			}
			Map<String, Object> json = ok();
			json.put("list", friends);
			return json;
		} else if (path.equals("topic/publish")) {
			ForumStore.Board board = store.board(num(params, "boardId"));
			String title = params.containsKey("title") ? params.get("title").trim() : "";
			String content = params.containsKey("content") ? params.get("content").trim() : "";
			List<String> options = new ArrayList<String>();
			for (String option : params.containsKey("pollItems") ? params.get("pollItems").split("\n") : new String[0]) {
				if (!option.trim().isEmpty()) {
					options.add(option.trim());
				}
			}
			if (board == null) {
				return error(num(params, "boardId") == 0 ? "board_empty" : "board_not_exist");
			} else if (title.isEmpty()) {
				return error("title_empty");
			} else if (content.isEmpty()) {
				return error("content_empty");
			} else if (params.containsKey("pollItems") && !board.polls) {
				return error("poll_not_allowed");
			} else if (params.containsKey("pollItems") && options.size() < 2) {
				return error("poll_items_few");
			}
			int sortId = (int) num(params, "classificationTopId");
			if (sortId > 0 && !board.hasSort(sortId)) {
				return error("sort_not_exist");
			}
			List<String[]> sortFields = store.sortFields(sortId);
			String[] values = params.containsKey("classifiedValues") ? params.get("classifiedValues").split("\n", -1) : new String[0];
			List<String> fields = new ArrayList<String>();
			for (int i = 0; i < sortFields.size(); i++) {
				String value = i < values.length ? values[i].trim() : "";
				if (value.isEmpty() && sortFields.get(i)[3].equals("1")) {
					return error("classified_required");
				}
				fields.add(sortFields.get(i)[1] + ": " + value);
			}
			if ("1".equals(params.get("announce"))) {
				Map<String, Object> json = ok();
				json.put("announceId", store.addAnno(board.id, user.id, title, content).id);
				return json;
			}
			ForumStore.Topic topic = store.addTopic(board.id, user.id, title, content, false, false, !options.isEmpty(), -1);
			topic.typeId = (int) num(params, "typeId");
			topic.pollOptions.addAll(options);
			topic.fields.addAll(fields);
			topic.pictures.addAll(pictures(params));
			topic.picPath = topic.pictures.isEmpty() ? null : topic.pictures.get(0);
			Map<String, Object> json = ok();
			json.put("topicId", topic.id);
			return json;
		} else if (path.equals("topic/reply")) {
			ForumStore.Topic topic = store.topic(num(params, "topicId"));
			String content = params.containsKey("content") ? params.get("content").trim() : "";
			if (topic == null) {
				return error("topic_not_exist");
			} else if (content.isEmpty()) {
				return error("content_empty");
			}
			ForumStore.Reply reply = store.addReply(topic.id, user.id, content, num(params, "toReplyId"));
			reply.pictures.addAll(pictures(params));
			Map<String, Object> json = ok();
			json.put("replyPostsId", reply.id);
			return json;
		} else if (path.equals("board/classified")) {
			ForumStore.Board board = store.board(num(params, "boardId"));
			int sortId = (int) num(params, "classificationTopId");
			if (board == null || !board.hasSort(sortId)) {
				return error("sort_not_exist");
			}
			List<Object> list = new ArrayList<Object>();
			for (String[] field : store.sortFields(sortId)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("classifiedName", field[1]);
				item.put("classifiedType", Integer.parseInt(field[2]));
				item.put("classifiedRequired", Integer.parseInt(field[3]));
				item.put("classifiedChoices", field[4].isEmpty() ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(field[4].split("/"))));
				list.add(item);
			}
			Map<String, Object> json = ok();
			json.put("list", list);
			return json;
		} else if (path.equals("upload/picture")) {
			Map<String, Object> json = ok();
			json.put("pathOrContent", store.addPicture(Base64.getDecoder().decode(params.get("picture"))));
			return json;
		}
		return null;
	}

	/** The pictures' paths that a publish or a reply names. */
	private static List<String> pictures(Map<String, String> params) {
		List<String> paths = new ArrayList<String>();
		for (String picture : params.containsKey("pictures") ? params.get("pictures").split(",") : new String[0]) {
			if (!picture.isEmpty()) {
				paths.add(picture);
			}
		}
		return paths;
	}

	/**
	 * The user's reply notices (replies of others to the user's topics or quoting the user's
	 * replies) or @ notices (topics and replies of others holding @nickname), newest first: the
	 * topic's or reply's id, the notice.
	 */
	private List<Object[]> notices(ForumStore.User user, boolean at) {
		List<Object[]> notices = new ArrayList<Object[]>();
		String mention = "@" + user.nickname;
		for (ForumStore.Topic topic : store.topics) {
			if (at && topic.userId != user.id && topic.content.contains(mention)) {
				notices.add(new Object[] { topic.id, noticeJson(topic, null), topic.createDate });
			}
			for (ForumStore.Reply reply : topic.replies) {
				boolean toUser = topic.userId == user.id || reply.quote != null && reply.quote.userId == user.id;
				if (reply.userId != user.id && (at ? reply.content.contains(mention) : toUser)) {
					notices.add(new Object[] { reply.id, noticeJson(topic, reply), reply.date });
				}
			}
		}
		Collections.sort(notices, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) b[2], (Long) a[2]);
			}
		});
		return notices;
	}

	/**
	 * The newest activity, newest first: a user with what the user published (ftype 1) and replied
	 * (ftype 2, with the post answered as quote), and a topic with its replies (type 2).
	 */
	private List<Object> feeds() {
		List<Object[]> feeds = new ArrayList<Object[]>();
		for (ForumStore.User user : store.users) {
			List<Object[]> entries = new ArrayList<Object[]>();
			for (ForumStore.Topic topic : store.topics) {
				if (topic.userId == user.id) {
					Map<String, Object> entry = new LinkedHashMap<String, Object>();
					entry.put("ftype", 1);
					Map<String, Object> json = topicJson(topic);
					json.put("thumbnailUrl", topic.picPath == null ? null : baseUrl + topic.picPath);
					entry.put("topic", json);
					entries.add(new Object[] { topic.createDate, entry });
				}
				for (ForumStore.Reply reply : topic.replies) {
					if (reply.userId == user.id) {
						Map<String, Object> entry = new LinkedHashMap<String, Object>();
						entry.put("ftype", 2);
						Map<String, Object> json = replyJson(topic, reply);
						json.put("quoteUserName", store.userById(reply.quote == null ? topic.userId : reply.quote.userId).nickname);
						json.put("quoteContent", reply.quote == null ? topic.content : reply.quote.content);
						entry.put("reply", json);
						entries.add(new Object[] { reply.date, entry });
					}
				}
			}
			if (!entries.isEmpty()) {
				sortNewestFirst(entries);
				Map<String, Object> userInfo = new LinkedHashMap<String, Object>();
				userInfo.put("userId", user.id);
				userInfo.put("nickname", user.nickname);
				userInfo.put("icon", user.icon);
				userInfo.put("level", user.level);
				Map<String, Object> userFeed = new LinkedHashMap<String, Object>();
				userFeed.put("userInfo", userInfo);
				userFeed.put("baseUrl", baseUrl);
				List<Object> list = new ArrayList<Object>();
				for (Object[] entry : entries) {
					list.add(entry[1]);
				}
				userFeed.put("userTopicList", list);
				Map<String, Object> feed = new LinkedHashMap<String, Object>();
				feed.put("type", 1);
				feed.put("userFeed", userFeed);
				feeds.add(new Object[] { entries.get(0)[0], feed });
			}
		}
		for (ForumStore.Topic topic : store.topics) {
			if (!topic.replies.isEmpty()) {
				List<Object> nicknames = new ArrayList<Object>();
				List<Object> replies = new ArrayList<Object>();
				for (ForumStore.Reply reply : topic.replies) {
					String nickname = store.userById(reply.userId).nickname + ",";
					if (!nicknames.contains(nickname)) {
						nicknames.add(nickname);
					}
					Map<String, Object> json = replyJson(topic, reply);
					json.put("thumbnail", reply.content);
					replies.add(json);
				}
				ForumStore.User author = store.userById(topic.userId);
				Map<String, Object> topicFeed = new LinkedHashMap<String, Object>();
				topicFeed.put("nicknames", nicknames);
				topicFeed.put("userIcon", author.icon == null ? null : baseUrl + author.icon);
				topicFeed.put("replyList", replies);
				Map<String, Object> feed = new LinkedHashMap<String, Object>();
				feed.put("type", 2);
				feed.put("topicFeed", topicFeed);
				feeds.add(new Object[] { topic.lastReplyDate(), feed });
			}
		}
		sortNewestFirst(feeds);
		List<Object> items = new ArrayList<Object>();
		for (Object[] feed : feeds) {
			items.add(feed[1]);
		}
		return items;
	}

	/** Orders time, item pairs by their time, newest first. */
	private static void sortNewestFirst(List<Object[]> timed) {
		Collections.sort(timed, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) b[0], (Long) a[0]);
			}
		});
	}

	/** A notice's key among a user's read or counted ones: its id, negative for an @ notice. */
	private static long noticeKey(Object[] notice, boolean at) {
		return at ? -(Long) notice[0] : (Long) notice[0];
	}

	/** How many of the user's reply or @ notices no earlier heartbeat counted. */
	private int countNewNotices(ForumStore.User user, boolean at) {
		int count = 0;
		for (Object[] notice : notices(user, at)) {
			count += user.noticesCounted.add(noticeKey(notice, at)) ? 1 : 0;
		}
		return count;
	}

	/** A notice of a reply, or of the topic itself when reply is null. */
	private Map<String, Object> noticeJson(ForumStore.Topic topic, ForumStore.Reply reply) {
		ForumStore.User author = store.userById(reply == null ? topic.userId : reply.userId);
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("replyRemindId", reply == null ? topic.id : reply.id);
		json.put("topicId", topic.id);
		json.put("boardId", topic.boardId);
		json.put("userId", author.id);
		json.put("replyPostsId", reply == null ? 0 : reply.id);
		json.put("topicSubjtect", topic.title);
		json.put("replyNickName", author.nickname);
		json.put("replyContent", reply == null ? topic.content : reply.content);
		json.put("quoteContent", reply == null || reply.quote == null ? null : reply.quote.content);
		json.put("icon", author.icon);
		json.put("iconUrl", baseUrl);
		return json;
	}

	/** A user as the asker sees it: whether the asker follows or blacklists it. */
	private Map<String, Object> userJson(ForumStore.User who, ForumStore.User asker) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("userId", who.id);
		json.put("nickname", who.nickname);
		json.put("icon", who.icon == null ? null : baseUrl + who.icon);
		json.put("gender", who.gender);
		json.put("isFollow", asker.follows.contains(who.id) ? 1 : 0);
		json.put("blackStatus", asker.blacks.contains(who.id) ? 1 : 0);
		return json;
	}

	private int fanCount(ForumStore.User who) {
		int fans = 0;
		for (ForumStore.User other : store.users) {
			fans += other.follows.contains(who.id) ? 1 : 0;
		}
		return fans;
	}

	/** The answer to a login: the user, with a new token. */
	private Map<String, Object> loginJson(ForumStore.User user) {
		Map<String, Object> json = ok();
		json.put("userId", user.id);
		json.put("nickname", user.nickname);
		json.put("email", user.email);
		json.put("icon", user.icon);
		json.put("gender", user.gender);
		json.put("baseUrl", baseUrl);
		json.put("regSource", user.regSource);
		json.put("platformUserId", user.platformUserId);
		json.put("token", store.login(user.id));
		return json;
	}

	/** page of items, pageSize a page, with totalNum and hasNext. */
	private static Map<String, Object> page(List<Object> items, int page, int pageSize) {
		Map<String, Object> json = ok();
		int from = Math.min(items.size(), (page - 1) * pageSize);
		int to = Math.min(items.size(), from + pageSize);
		json.put("list", new ArrayList<Object>(items.subList(from, to)));
		json.put("totalNum", items.size());
		json.put("hasNext", to < items.size() ? 1 : 0);
		return json;
	}

	private Map<String, Object> topicPage(List<ForumStore.Topic> topics, int page, int pageSize) {
		List<Object> items = new ArrayList<Object>();
		for (ForumStore.Topic topic : topics) {
			items.add(topicJson(topic));
		}
		return page(items, page, pageSize);
	}

	private Map<String, Object> topicJson(ForumStore.Topic topic) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("topicId", topic.id);
		json.put("boardId", topic.boardId);
		json.put("boardName", store.board(topic.boardId).name);
		json.put("userId", topic.userId);
		json.put("userNickName", store.userById(topic.userId).nickname);
		json.put("title", topic.title);
		json.put("baseUrl", baseUrl);
		json.put("picPath", topic.picPath);
		json.put("type", topic.poll ? 1 : 0);
		json.put("essence", topic.essence ? 1 : 0);
		json.put("hot", topic.isHot() ? 1 : 0);
		json.put("top", topic.top ? 1 : 0);
		json.put("createDate", topic.createDate);
		json.put("lastReplyDate", topic.lastReplyDate());
		json.put("hitCount", topic.hits);
		json.put("replieCount", topic.replies.size());
		json.put("topiSubject", topic.content);
		json.put("thumbnail", topic.content);
		return json;
	}

	/** An article as a portal entry: topicId 0 and its articleId. */
	private Map<String, Object> articleJson(ForumStore.Article article) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("topicId", 0);
		json.put("articleId", article.id);
		json.put("title", article.title);
		json.put("userNickName", store.userById(article.userId).nickname);
		json.put("baseUrl", baseUrl);
		json.put("picPath", article.picPath);
		json.put("createDate", article.date);
		json.put("topiSubject", article.content);
		return json;
	}

	private Map<String, Object> boardJson(ForumStore.Board board) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("boardId", board.id);
		json.put("boardName", board.name);
		int topics = 0;
		int posts = 0;
		int today = 0;
		long last = 0;
		long dayStart = System.currentTimeMillis() - 24 * 3600 * 1000L;
		for (ForumStore.Topic topic : store.topics) {
			if (topic.boardId == board.id) {
				topics++;
				posts += 1 + topic.replies.size();
				today += topic.createDate > dayStart ? 1 : 0;
				for (ForumStore.Reply reply : topic.replies) {
					today += reply.date > dayStart ? 1 : 0;
				}
				last = Math.max(last, topic.lastReplyDate());
			}
		}
		json.put("topicTotalNum", topics);
		json.put("postsTotalNum", posts);
		json.put("todayPostsNum", today);
		json.put("lastPostsDate", last);
		return json;
	}

	private List<Object> childBoards(ForumStore.Board board) {
		List<Object> children = new ArrayList<Object>();
		for (ForumStore.Board child : store.boards) {
			if (child.parentId == board.id) {
				children.add(boardJson(child));
			}
		}
		return children;
	}

	private Map<String, Object> annoJson(ForumStore.Anno anno) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("annoId", anno.id);
		json.put("boardId", anno.boardId);
		json.put("title", anno.title);
		json.put("author", store.userById(anno.userId).nickname);
		json.put("annoStartDate", anno.date);
		json.put("content", anno.content);
		json.put("baseUrl", baseUrl);
		return json;
	}

	private Map<String, Object> replyJson(ForumStore.Topic topic, ForumStore.Reply reply) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("replyPostsId", reply.id);
		json.put("replyUserId", reply.userId);
		json.put("userNickName", store.userById(reply.userId).nickname);
		json.put("title", topic.title);
		json.put("position", topic.replies.indexOf(reply) + 2);
		json.put("postsDate", reply.date);
		json.put("replyContent", reply.content);
		json.put("replyContentList", contentJson(reply.content, reply.pictures));
		if (reply.quote != null) {
			json.put("quoteUserName", store.userById(reply.quote.userId).nickname);
			json.put("quoteContent", reply.quote.content);
		}
		return json;
	}

	private List<Object> contentJson(String text, List<String> pictures) {
		List<Object> blocks = new ArrayList<Object>();
		Map<String, Object> textBlock = new LinkedHashMap<String, Object>();
		textBlock.put("type", 0);
		textBlock.put("infor", text);
		blocks.add(textBlock);
		for (String picPath : pictures) {
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("type", 1);
			picture.put("infor", picPath);
			picture.put("baseUrl", baseUrl);
			blocks.add(picture);
		}
		return blocks;
	}

	/** id, name pairs as objects with those keys. */
	private static List<Object> idNames(List<String[]> pairs, String idKey, String nameKey) {
		List<Object> items = new ArrayList<Object>();
		for (String[] pair : pairs) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put(idKey, Integer.parseInt(pair[0]));
			item.put(nameKey, pair[1]);
			items.add(item);
		}
		return items;
	}

	/** A small PNG of one colour, the picture of seeded topics. */
	public static byte[] solidPng(int rgb, int width, int height) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw.toByteArray());
			deflater.finish();
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (!deflater.finished()) {
				compressed.write(buffer, 0, deflater.deflate(buffer));
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			for (int v : new int[] { width, height }) {
				header.write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
			}
			header.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", compressed.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		int length = data.length;
		png.write(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length });
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		long c = crc.getValue();
		png.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	/** Writes maps, lists, strings, numbers, booleans and null as JSON. */
	static class Json {

		static String write(Object value) {
			StringBuilder out = new StringBuilder();
			write(value, out);
			return out.toString();
		}

		@SuppressWarnings("unchecked")
		private static void write(Object value, StringBuilder out) {
			if (value == null) {
				out.append("null");
			} else if (value instanceof Map) {
				out.append('{');
				boolean first = true;
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
					out.append(first ? "" : ",");
					first = false;
					write(entry.getKey(), out);
					out.append(':');
					write(entry.getValue(), out);
				}
				out.append('}');
			} else if (value instanceof List) {
				out.append('[');
				boolean first = true;
				for (Object item : (List<Object>) value) {
					out.append(first ? "" : ",");
					first = false;
					write(item, out);
				}
				out.append(']');
			} else if (value instanceof String) {
				out.append('"');
				for (char c : ((String) value).toCharArray()) {
					if (c == '"' || c == '\\') {
						out.append('\\').append(c);
					} else if (c < 0x20) {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
				}
				out.append('"');
			} else {
				out.append(value);
			}
		}
	}
}
