package forumstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the forum server's data (part of the ForumServer stand-in): what the forum
 * stores, in memory, loaded from the seed file and added to by requests and tests.
 */
public class ForumStore {

	/** A topic with this many replies counts as hot. */
	static final int HOT_REPLIES = 3;

	public boolean paid;
	final File seed;
	final Map<String, String> settings = new HashMap<String, String>();
	final List<User> users = new ArrayList<User>();
	final List<Category> categories = new ArrayList<Category>();
	final List<Board> boards = new ArrayList<Board>();
	final List<Module> modules = new ArrayList<Module>();
	final List<Topic> topics = new ArrayList<Topic>();
	final List<Anno> annos = new ArrayList<Anno>();
	final List<Article> articles = new ArrayList<Article>();
	public final List<Message> messages = new ArrayList<Message>();
	final List<Push> pushes = new ArrayList<Push>();
	public final List<Invite> invites = new ArrayList<Invite>();
	/** The portal banner's links: title, address, picture path. */
	final List<String[]> links = new ArrayList<String[]>();
	/** The reports users made: reporter id, kind (MCConstant ..._TYPE_CONSTANCE), reported id. */
	public final List<long[]> reports = new ArrayList<long[]>();
	/** The days each user signed in on: user id, then yyyy-mm-dd. */
	final Map<Long, List<String>> signIns = new HashMap<Long, List<String>>();
	/** The fields of the classified sorts: sort id, name, kind, required (1), choices split by "/". */
	final List<String[]> fields = new ArrayList<String[]>();
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** The mails the forum would send: address, new password. */
	final List<String[]> mails = new ArrayList<String[]>();
	private long nextId = 1000;
	private long lastTime;

	/** What the forum stores under an id. */
	public static class Entry {
		public long id;
	}

	public static class User extends Entry {
		String nickname;
		String email;
		/** The MD5 of the password, as the app sends it. */
		String password;
		String token;
		/** Its picture's path; "small" in it names the small one of the pair. */
		String icon;
		int gender;
		int level;
		String signature;
		/** 0 for an e-mail account, else the platform it was made for. */
		long regSource;
		/** The platform account bound to this one. */
		long platformId;
		String platformUserId;
		final List<Long> follows = new ArrayList<Long>();
		final List<Long> blacks = new ArrayList<Long>();
		final List<Long> favorites = new ArrayList<Long>();
		/** The notices that the user has listed: the id of their topic or reply, negative for @. */
		final java.util.Set<Long> noticesRead = new java.util.HashSet<Long>();
		/** The notices that a heartbeat has counted already. */
		final java.util.Set<Long> noticesCounted = new java.util.HashSet<Long>();
		/** When the user's last heartbeat came. */
		long lastBeat;
		/** Where the user was last: latitude, longitude; null when unknown. */
		double[] place;
	}

	static class Category extends Entry {
		String name;
	}

	static class Board extends Entry {
		long categoryId;
		long parentId;
		String name;
		boolean polls;
		/** Classified sorts and topic types: id, name. */
		final List<String[]> sorts = new ArrayList<String[]>();
		final List<String[]> types = new ArrayList<String[]>();

		boolean hasSort(int sortId) {
			for (String[] sort : sorts) {
				if (Integer.parseInt(sort[0]) == sortId) {
					return true;
				}
			}
			return false;
		}

		/** It has classified sorts or topic types. */
		boolean classifies() {
			return !sorts.isEmpty() || !types.isEmpty();
		}
	}

	static class Module extends Entry {
		String name;
		long categoryId;
	}

	public static class Topic extends Entry {
		public long boardId;
		long userId;
		String title;
		public String content;
		/** The first of its pictures, shown in lists. */
		String picPath;
		public final List<String> pictures = new ArrayList<String>();
		public int typeId;
		public final List<String> pollOptions = new ArrayList<String>();
		/** A classified topic's fields: "name: value". */
		public final List<String> fields = new ArrayList<String>();
		/** Where it was posted: latitude, longitude; null when unknown. */
		double[] place;
		String placeName;
		boolean essence;
		boolean top;
		public boolean poll;
		long createDate;
		int hits;
		final List<Reply> replies = new ArrayList<Reply>();

		long lastReplyDate() {
			return replies.isEmpty() ? createDate : replies.get(replies.size() - 1).date;
		}

		boolean isHot() {
			return replies.size() >= HOT_REPLIES;
		}
	}

	public static class Reply {
		public long id;
		long userId;
		String content;
		long date;
		Reply quote;
		final List<String> pictures = new ArrayList<String>();
	}

	public static class Anno extends Entry {
		long boardId;
		long userId;
		String title;
		String content;
		long date;
	}

	public static class Message {
		public long id;
		long fromUserId;
		long toUserId;
		String content;
		long date;
		public boolean read;
		/** Handed to the recipient's heartbeat. */
		boolean delivered;
	}

	static class Push {
		String title;
		String desc;
		final java.util.Set<Long> deliveredTo = new java.util.HashSet<Long>();
	}

	public static class Invite {
		long id;
		long toUserId;
		String inviter;
		String content;
		String forumName;
		String forumDesc;
		String link;
		long date;
		public boolean read;
	}

	static class Article extends Entry {
		long moduleId;
		long userId;
		String title;
		String content;
		String picPath;
		long date;
	}

	static final Comparator<Topic> BY_CREATE = new Comparator<Topic>() {
		public int compare(Topic a, Topic b) {
			return Long.compare(b.createDate, a.createDate);
		}
	};

	static final Comparator<Topic> BY_LAST_REPLY = new Comparator<Topic>() {
		public int compare(Topic a, Topic b) {
			return Long.compare(b.lastReplyDate(), a.lastReplyDate());
		}
	};

	static final Comparator<Topic> BY_HOT = new Comparator<Topic>() {
		public int compare(Topic a, Topic b) {
			int byReplies = Integer.compare(b.replies.size(), a.replies.size());
			return byReplies != 0 ? byReplies : Integer.compare(b.hits, a.hits);
		}
	};

	/** Pinned topics first, then by the last reply. */
	static final Comparator<Topic> BY_TOP = new Comparator<Topic>() {
		public int compare(Topic a, Topic b) {
			return a.top != b.top ? (a.top ? -1 : 1) : BY_LAST_REPLY.compare(a, b);
		}
	};

	ForumStore(File seed) {
		this.seed = seed;
		reload();
	}

	/** Now, later than any time given before, so that what comes later sorts later. */
	private long clock() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	/** Forgets everything and loads the seed again. */
	public synchronized void reload() {
		paid = false;
		settings.clear();
		users.clear();
		categories.clear();
		boards.clear();
		modules.clear();
		topics.clear();
		annos.clear();
		fields.clear();
		articles.clear();
		messages.clear();
		pushes.clear();
		invites.clear();
		links.clear();
		signIns.clear();
		reports.clear();
		pictures.clear();
		mails.clear();
		List<String> lines;
		try {
			lines = Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + seed, e);
		}
		long time = System.currentTimeMillis() - lines.size() * 3600 * 1000L;
		for (String line : lines) {
			time += 3600 * 1000L;
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("setting")) {
				settings.put(f[1], f[2]);
			} else if (f[0].equals("user")) {
				User user = addUser(f[2], f[3], md5(f[4]));
				user.id = Long.parseLong(f[1]);
				if (f.length > 5) {
					// an icon in two sizes, the big one for the picture viewer
					user.icon = solidPicture("icon" + user.id + "_small", f[5], 48);
					solidPicture("icon" + user.id + "_big", f[5], 96);
					user.gender = Integer.parseInt(f[6]);
					user.level = Integer.parseInt(f[7]);
				}
			} else if (f[0].equals("follow")) {
				userById(Long.parseLong(f[1])).follows.add(Long.parseLong(f[2]));
			} else if (f[0].equals("favorite")) {
				userById(Long.parseLong(f[1])).favorites.add(Long.parseLong(f[2]));
			} else if (f[0].equals("place")) {
				userById(Long.parseLong(f[1])).place = new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) };
			} else if (f[0].equals("topicplace")) {
				Topic topic = topic(Long.parseLong(f[1]));
				topic.place = new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) };
				topic.placeName = f[4];
			} else if (f[0].equals("category")) {
				Category category = new Category();
				category.id = Long.parseLong(f[1]);
				category.name = f[2];
				categories.add(category);
			} else if (f[0].equals("board")) {
				addBoard(Long.parseLong(f[1]), Long.parseLong(f[2]), Long.parseLong(f[3]), f[4], f.length > 5 ? f[5] : "",
						f.length > 6 ? f[6] : "", f.length > 7 ? f[7] : "");
			} else if (f[0].equals("module")) {
				Module module = new Module();
				module.id = Long.parseLong(f[1]);
				module.name = f[2];
				module.categoryId = Long.parseLong(f[3]);
				modules.add(module);
			} else if (f[0].equals("topic")) {
				Topic topic = addTopic(Long.parseLong(f[2]), Long.parseLong(f[3]), f[4], f[5], f[6].contains("essence"),
						f[6].contains("top"), f[6].contains("poll"), f[7].isEmpty() ? -1 : Integer.parseInt(f[7].substring(1), 16));
				topic.id = Long.parseLong(f[1]);
				topic.createDate = time;
			} else if (f[0].equals("reply")) {
				addReply(Long.parseLong(f[1]), Long.parseLong(f[2]), f[3], 0).date = time;
			} else if (f[0].equals("anno")) {
				Anno anno = addAnno(Long.parseLong(f[2]), Long.parseLong(f[3]), f[4], f[5]);
				anno.id = Long.parseLong(f[1]);
				anno.date = time;
			} else if (f[0].equals("article")) {
				Article article = new Article();
				article.id = Long.parseLong(f[1]);
				article.moduleId = Long.parseLong(f[2]);
				article.userId = Long.parseLong(f[3]);
				article.title = f[4];
				article.content = f[5];
				article.picPath = solidPicture("article" + article.id, f[6]);
				article.date = time;
				articles.add(article);
			} else if (f[0].equals("link")) {
				links.add(new String[] { f[1], f[2], solidPicture("link" + links.size(), f[3]) });
			} else if (f[0].equals("field")) {
				fields.add(new String[] { f[1], f[2], f[3], f[4], f[5] });
			}
		}
	}

	public synchronized String setting(String name) {
		return settings.get(name);
	}

	public synchronized void setSetting(String name, String value) {
		settings.put(name, value);
	}

	public synchronized void addBoard(long id, long categoryId, long parentId, String name) {
		addBoard(id, categoryId, parentId, name, "", "", "");
	}

	/**
	 * A board; flags "poll" lets it take polls; sorts and types are its classified sorts and topic
	 * types as "id:name,id:name".
	 */
	public synchronized void addBoard(long id, long categoryId, long parentId, String name, String flags, String sorts,
			String types) {
		Board board = new Board();
		board.id = id;
		board.categoryId = categoryId;
		board.parentId = parentId;
		board.name = name;
		board.polls = flags.contains("poll");
		for (String sort : sorts.isEmpty() ? new String[0] : sorts.split(",")) {
			board.sorts.add(sort.split(":", 2));
		}
		for (String type : types.isEmpty() ? new String[0] : types.split(",")) {
			board.types.add(type.split(":", 2));
		}
		boards.add(board);
	}

	/** A new topic; pictureRgb -1 gives none. */
	public synchronized Topic addTopic(long boardId, long userId, String title, String content, boolean essence,
			boolean top, boolean poll, int pictureRgb) {
		Topic topic = new Topic();
		topic.id = nextId++;
		topic.boardId = boardId;
		topic.userId = userId;
		topic.title = title;
		topic.content = content;
		topic.essence = essence;
		topic.top = top;
		topic.poll = poll;
		topic.createDate = clock();
		if (pictureRgb >= 0) {
			topic.picPath = solidPicture("topic" + topic.id, String.format("#%06X", pictureRgb));
			topic.pictures.add(topic.picPath);
		}
		topics.add(topic);
		return topic;
	}

	/** The path of a new one-colour picture ("#RRGGBB"), or null for no colour. */
	private String solidPicture(String name, String colour) {
		return solidPicture(name, colour, 64);
	}

	private String solidPicture(String name, String colour, int height) {
		if (colour.isEmpty()) {
			return null;
		}
		pictures.put(name + ".png", ForumServer.solidPng(Integer.parseInt(colour.substring(1), 16), height * 3 / 4, height));
		return "/uploads/" + name + ".png";
	}

	synchronized Article article(long id) {
		return find(articles, id);
	}

	/** Signs the user in for today (the server's clock); the days signed in, or 0 when already today. */
	synchronized int signIn(User user) {
		List<String> days = signIns.get(user.id);
		if (days == null) {
			days = new ArrayList<String>();
			signIns.put(user.id, days);
		}
		String today = java.time.LocalDate.now().toString();
		if (days.contains(today)) {
			return 0;
		}
		days.add(today);
		return days.size();
	}

	/** A new private message. */
	public synchronized Message addMessage(long fromUserId, long toUserId, String content) {
		Message message = new Message();
		message.id = nextId++;
		message.fromUserId = fromUserId;
		message.toUserId = toUserId;
		message.content = content;
		message.date = clock();
		messages.add(message);
		return message;
	}

	/** A push message for every user, each gets it once. */
	public synchronized void addPush(String title, String desc) {
		Push push = new Push();
		push.title = title;
		push.desc = desc;
		pushes.add(push);
	}

	/** An invitation of a user to another forum. */
	public synchronized Invite addInvite(long toUserId, String inviter, String content, String forumName,
			String forumDesc, String link) {
		Invite invite = new Invite();
		invite.id = nextId++;
		invite.toUserId = toUserId;
		invite.inviter = inviter;
		invite.content = content;
		invite.forumName = forumName;
		invite.forumDesc = forumDesc;
		invite.link = link;
		invite.date = clock();
		invites.add(invite);
		return invite;
	}

	/** A board's new announcement. */
	public synchronized Anno addAnno(long boardId, long userId, String title, String content) {
		Anno anno = new Anno();
		anno.id = nextId++;
		anno.boardId = boardId;
		anno.userId = userId;
		anno.title = title;
		anno.content = content;
		anno.date = clock();
		annos.add(anno);
		return anno;
	}

	/** The fields of a classified sort, in order. */
	synchronized List<String[]> sortFields(int sortId) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] field : fields) {
			if (Integer.parseInt(field[0]) == sortId) {
				list.add(field);
			}
		}
		return list;
	}

	/** A new reply, quoting the reply with id quoteId (0: none). */
	public synchronized Reply addReply(long topicId, long userId, String content, long quoteId) {
		Topic topic = topic(topicId);
		Reply reply = new Reply();
		reply.id = nextId++;
		reply.userId = userId;
		reply.content = content;
		reply.date = clock();
		for (Reply quote : topic.replies) {
			if (quote.id == quoteId) {
				reply.quote = quote;
			}
		}
		topic.replies.add(reply);
		return reply;
	}

	/** The newest topic of that title, or null. */
	public synchronized Topic topicByTitle(String title) {
		for (int i = topics.size() - 1; i >= 0; i--) {
			if (topics.get(i).title.equals(title)) {
				return topics.get(i);
			}
		}
		return null;
	}

	public synchronized String topicTitle(long topicId) {
		return topic(topicId).title;
	}

	/** A new e-mail account (no e-mail for a platform's account); password is its MD5. */
	public synchronized User addUser(String nickname, String email, String password) {
		User user = new User();
		user.id = nextId++;
		user.nickname = nickname;
		user.email = email;
		user.password = password;
		users.add(user);
		return user;
	}

	public synchronized User userByEmail(String email) {
		for (User user : users) {
			if (user.email != null && user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	/** The account bound to that platform's user, or null. */
	synchronized User userByPlatform(long platformId, String platformUserId) {
		for (User user : users) {
			if (user.platformId == platformId && platformUserId.equals(user.platformUserId)) {
				return user;
			}
		}
		return null;
	}

	/** Gives the account of email a new password and keeps the mail that tells it; false for no such account. */
	synchronized boolean resetPassword(String email) {
		User user = userByEmail(email);
		if (user == null) {
			return false;
		}
		String password = UUID.randomUUID().toString().substring(0, 8);
		user.password = md5(password);
		mails.add(new String[] { user.email, password });
		return true;
	}

	/** The last mail the forum would have sent: address, new password; null when none. */
	public synchronized String[] lastMail() {
		return mails.isEmpty() ? null : mails.get(mails.size() - 1);
	}

	public synchronized String nickname(long userId) {
		return userById(userId).nickname;
	}

	public synchronized int gender(long userId) {
		return userById(userId).gender;
	}

	public synchronized String icon(long userId) {
		return userById(userId).icon;
	}

	public synchronized boolean follows(long userId, long followedId) {
		return userById(userId).follows.contains(followedId);
	}

	public synchronized boolean blacks(long userId, long blackedId) {
		return userById(userId).blacks.contains(blackedId);
	}

	/** A picture sent by a user, served under uploads/; its path. */
	synchronized String addPicture(byte[] picture) {
		String name = "upload" + nextId++ + ".png";
		pictures.put(name, picture);
		return "/uploads/" + name;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets where a topic was posted. */
	public synchronized void setTopicPlace(long topicId, double latitude, double longitude, String name) {
		topic(topicId).place = new double[] { latitude, longitude };
		topic(topicId).placeName = name;
	}

	public synchronized void setUserPlace(long userId, double latitude, double longitude) {
		userById(userId).place = new double[] { latitude, longitude };
	}

	public synchronized void addFavorite(long userId, long topicId) {
		userById(userId).favorites.add(topicId);
	}

	/** The distance in metres between two places (latitude, longitude). */
	static int distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** Logs the user in; the token goes with each request of theirs. */
	public synchronized String login(long userId) {
		User user = userById(userId);
		user.token = UUID.randomUUID().toString();
		return user.token;
	}

	/** The logged-in user whose id and token these are, or null. */
	synchronized User user(long id, String token) {
		User user = userById(id);
		return user != null && token != null && token.equals(user.token) ? user : null;
	}

	/** The entry of list with that id, or null. */
	private static <T extends Entry> T find(List<T> list, long id) {
		for (T entry : list) {
			if (entry.id == id) {
				return entry;
			}
		}
		return null;
	}

	synchronized User userById(long id) {
		return find(users, id);
	}

	synchronized Board board(long id) {
		return find(boards, id);
	}

	synchronized Module module(long id) {
		return find(modules, id);
	}

	public synchronized Topic topic(long id) {
		return find(topics, id);
	}

	synchronized Anno anno(long id) {
		return find(annos, id);
	}

	public synchronized byte[] picture(String name) {
		return pictures.get(name);
	}

	/**
	 * A board's topics in the order asked: "essence" and "vote" keep only essence topics or polls;
	 * "hot" orders by replies, "time" by posting, anything else pinned first, then by last reply.
	 */
	synchronized List<Topic> boardTopics(long boardId, String sort) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic topic : topics) {
			if (topic.boardId == boardId && (!"essence".equals(sort) || topic.essence) && (!"vote".equals(sort) || topic.poll)) {
				list.add(topic);
			}
		}
		Collections.sort(list, "hot".equals(sort) ? BY_HOT : "time".equals(sort) ? BY_CREATE : BY_TOP);
		return list;
	}
}
