/*
 * Runs the title menu and one fighting room on its own thread, and hands over to the SMS pay
 * screen when the player dies with no revive item left. The thread calls tick and paint about
 * every 80 ms unless paused. tick reads the keys gathered by the key callbacks, moves units,
 * resolves hits, pickups and mission progress, and paint draws that same state; both are
 * synchronized on the canvas. startGame loads data once and rebuilds the room. callback,
 * registered with the pay screen through PayedCallback, either revives the player or returns to
 * the menu.
 */
package game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.dorrevik.j2me.smspack.util.SMSPackInfoReader;
import com.dorrevik.j2me.smspack.views.PayedCallback;
import com.dorrevik.j2me.smspack.views.SMSPayCanvas;
import com.galvelor.GameCore.Camera;
import com.galvelor.GameCore.Effect;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Item;
import com.galvelor.GameCore.Mission;
import com.galvelor.GameCore.Npc;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Person;
import com.galvelor.GameCore.Unit;
import com.galvelor.GameCore.prop;
import com.galvelor.GameLib.Info;
import com.galvelor.GameTool.Resource;

/*
 * 游戏画面：标题菜单与战斗，由自己的线程驱动
 */
public class MainCanvas extends Canvas implements Runnable, PayedCallback {
	/** 标题菜单 */
	static final byte MENU = 0;
	/** 游戏中 */
	static final byte PLAY = 1;
	/** 每帧毫秒数 */
	private static final int FRAME_TIME = 80;

	/** 按键位，方向与 Person 的方向位一致 */
	static final int K_RIGHT = 1 << Person.DIR_RIGHT;
	static final int K_LEFT = 1 << Person.DIR_LEFT;
	static final int K_UP = 1 << Person.DIR_UP;
	static final int K_DOWN = 1 << Person.DIR_DOWN;
	/**
	 * Action keys take bits 5 to 7, so one int holds both directions and actions.
	 */
	static final int K_FIRE = 1 << 5;
	static final int K_KNEE = 1 << 6;
	static final int K_BAND = 1 << 7;
	/**
	 * Mask that pulls only direction keys out of keys; the result is passed straight to setMove.
	 */
	static final int K_DIRS = K_RIGHT | K_LEFT | K_UP | K_DOWN;

	/** 动画编号：NPC、物品、特效 */
	static final int NPC_XML = 28;
	static final int ITEM_XML = 29;
	/**
	 * Also the highest animation number, which sizes unitImg and the Info frame tables to
	 * EFFECT_XML + 1.
	 */
	static final int EFFECT_XML = 30;
	/** 强心针 */
	static final int ITEM_REVIVE = 15;
	/** 主角的生命、攻击、防御、魂力、（未用）、抱人概率 */
	private static final int[] ONEAL_VALUE = { 10, 2, 0, 10, 0, 30 };
	/** 强化值，全0时用武器本身的 WqValue */
	private static final short[] ONEAL_STRENGTH = new short[4];

	/** 强心针的话费包 */
	static final String APP_ID = "1001";
	/**
	 * These five keys name both the server query and the record store, so changing any of them
	 * starts payment over in a fresh store.
	 */
	static final String CHANNEL = "0001";
	static final String PACK_ID = "15";
	static final String PACK_CODE = "015";
	static final int PRICE = 2;
	static final String SERVICE_PHONE = "4000000000";

	private GameMIDlet midlet;
	/**
	 * Cleared only by the menu's quit item, which ends the run loop.
	 */
	private boolean running = true;
	/**
	 * Set by hideNotify and openPay and cleared by showNotify; tests also set it so they can tick
	 * by hand.
	 */
	boolean paused = false;
	byte state = MENU;

	/** 菜单项：{文字, 链接} */
	Vector menu = new Vector();
	int menuIdx = 0;

	/**
	 * keys holds the keys down right now; keyHit gathers presses since the last tick, so a tap
	 * shorter than a frame is still seen.
	 */
	int keys = 0;
	private int keyHit = 0;

	Resource res;
	/**
	 * Indexed by animation number and filled lazily by loadUnit.
	 */
	private Image[] unitImg = new Image[EFFECT_XML + 1];
	/**
	 * Map images keyed by an Integer image number, loaded on first paint.
	 */
	private Hashtable mapImg = new Hashtable();
	int room = 0;
	Camera camera;
	Oneal player;
	Npc npc;
	Mission miss;
	Vector enemies = new Vector();
	Vector effects = new Vector();
	Vector items = new Vector();
	/** 背包，prop */
	Vector bag = new Vector();
	/** 对话编号与当前句，-1 为无对话 */
	int dlg = -1;
	int dlgLine;
	private String tip;
	private int tipTime;
	private int shake;

	public MainCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// Item 0 always starts the game and the last item, with a null link, quits; menuKey relies
		// on both.
		menu.addElement(new String[] { "开始游戏", null });
		// 链接项只在JAD设置了链接时显示
		if (midlet.qqurl != null) {
			menu.addElement(new String[] { "游戏中心", midlet.qqurl });
		}
		// Only set gameurl entries add an item, numbered by their slot, so a set third entry alone
		// still reads 精品推荐3.
		for (int i = 0; i < midlet.gameurl.length; i++) {
			if (midlet.gameurl[i] != null) {
				menu.addElement(new String[] { "精品推荐" + (i + 1), midlet.gameurl[i] });
			}
		}
		menu.addElement(new String[] { "退出游戏", null });
		// The loop starts in MENU, where tick never touches player, which is still null until
		// startGame.
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				tick();
				repaint();
				serviceRepaints();
			}
			// Sleeps out the rest of the 80 ms frame but at least 10 ms, e.g. a 30 ms frame sleeps
			// 50 and a 75 ms frame sleeps 10.
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 10 ? wait : 10);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Stops ticking while another screen, such as the pay screen, is shown.
	 */
	protected void hideNotify() {
		paused = true;
	}

	protected void showNotify() {
		paused = false;
	}

	protected void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		keys |= bit;
		keyHit |= bit;
	}

	protected void keyReleased(int keyCode) {
		// Only keys is cleared, so a press already in keyHit still counts in the next tick.
		keys &= ~keyBit(keyCode);
	}

	/**
	 * Digit keys are checked first so 2, 4, 6, 8 and 5 work alike on every phone; other keys fall
	 * back to game actions, and unknown keys give 0, which changes nothing.
	 */
	private int keyBit(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2:
			return K_UP;
		case KEY_NUM8:
			return K_DOWN;
		case KEY_NUM4:
			return K_LEFT;
		case KEY_NUM6:
			return K_RIGHT;
		case KEY_NUM5:
			return K_FIRE;
		case KEY_NUM1:
			return K_KNEE;
		case KEY_NUM3:
			return K_BAND;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return K_UP;
		case DOWN:
			return K_DOWN;
		case LEFT:
			return K_LEFT;
		case RIGHT:
			return K_RIGHT;
		case FIRE:
			return K_FIRE;
		}
		return 0;
	}

	/** 游戏逻辑的一帧 */
	synchronized void tick() {
		// Taking and clearing the presses together makes each press act in one tick only.
		int hit = keyHit;
		keyHit = 0;
		if (state == MENU) {
			menuKey(hit);
			return;
		}
		// While a dialogue is open only FIRE counts: each press moves to the next line, and
		// passing the last line closes it.
		if (dlg >= 0) {
			if ((hit & K_FIRE) != 0 && ++dlgLine >= Info.DlgStr[dlg].length) {
				endDialog();
			}
			return;
		}
		if (!player.isDead) {
			playerKey(hit);
		}
		// playerKey may have just opened a dialogue, so nothing else moves this tick.
		if (dlg >= 0) {
			return;
		}
		for (int i = 0; i < enemies.size(); i++) {
			think((Enemy) enemies.elementAt(i));
		}

		player.action(0);
		// 死亡动画结束：用强心针复活，没有则打开付费界面
		if (player.isDead && player.Over) {
			prop p = findProp(ITEM_REVIVE);
			if (p == null) {
				// openPay pauses the loop, and the return keeps the dead player's tick from going
				// on until callback runs.
				openPay();
				return;
			}
			// One revive is used per death; at zero the entry leaves the bag, so the next death
			// finds none.
			if (--p.num <= 0) {
				bag.removeElement(p);
			}
			player.Reset();
		}
		short[] info = Info.RoomInfo[room];
		// A position outside the room box, x strictly between 0 and info[0] and y from info[2] to
		// info[1], is put back by resetPosition.
		if (player.x <= 0 || player.x >= info[0] || player.y < info[2] || player.y > info[1]) {
			player.resetPosition();
		}
		npc.action(0);
		for (int i = 0; i < enemies.size(); i++) {
			((Enemy) enemies.elementAt(i)).action(0);
		}
		// Walking backwards lets element i be removed without skipping the next one; the enemy and
		// item loops below do the same.
		for (int i = effects.size() - 1; i >= 0; i--) {
			Effect e = (Effect) effects.elementAt(i);
			e.action(0);
			if (!e.enable) {
				effects.removeElementAt(i);
			}
		}

		player.setParams();
		npc.setParams();
		for (int i = enemies.size() - 1; i >= 0; i--) {
			Enemy en = (Enemy) enemies.elementAt(i);
			en.setParams();
			if (en.curr_act == Enemy.DEAD) {
				if (en.Over) {
					enemyLeave(i, en);
				}
				continue;
			}
			if (isHit(player, en)) {
				Effect e = newEffect(player, en);
				// Damage is the effect's AP minus DEF, e.g. AP 2 against DEF 0 takes 2 HP.
				en.HP -= e.AP - en.DEF;
				int act = e.be_act;
				if (en.HP <= 0) {
					act = Enemy.DEAD;
				} else if (player.bang == Info.WqList[player.WuQi].length - 1) {
					act = Enemy.BE_FLY;
				}
				en.act_change(act);
				// The screen shakes for 4 ticks only when the reaction changed, that is on death
				// or BE_FLY.
				if (act != e.be_act) {
					shake = 4;
				}
			}
			if (!player.isDead && isHit(en, player)) {
				Effect e = newEffect(en, player);
				player.HP -= e.AP - player.DEF;
				player.beAtted();
				player.act = Oneal.STAND;
				if (player.HP <= 0) {
					player.act_change(Oneal.DEAD);
					player.isDead = true;
				} else {
					player.act_change(Oneal.BE_ATTED1);
				}
				if (player.isDead || player.curr_act == Oneal.BE_FLY) {
					shake = 4;
				}
			}
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			Item it = (Item) items.elementAt(i);
			it.action(0);
			it.setParams();
			// A dead player picks nothing up; a pickup adds to the bag and shows the item's tip
			// for 30 ticks.
			if (!player.isDead && cross(player._getBeaAera(), it._getBeaAera())) {
				items.removeElementAt(i);
				addProp(it.curr_Item);
				tip = Info.ItemTips[it.curr_Item];
				tipTime = 30;
			}
		}
		if (tipTime > 0) {
			tipTime--;
		}
		// The mission runs only while it is started and still undecided (MissOk 0).
		if (miss != null && miss.MissStart && miss.MissOk == 0) {
			miss.runMiss();
		}

		camera.cameraProcess();
		// shake counts down, passing 3, 2, 1 and 0 to shakeCamera.
		if (shake > 0) {
			camera.shakeCamera(--shake);
		}
	}

	private void menuKey(int hit) {
		if ((hit & K_UP) != 0) {
			// Adding size before subtracting keeps the index non-negative, e.g. with 4 items, up
			// from 0 gives (0 + 4 - 1) % 4 = 3.
			menuIdx = (menuIdx + menu.size() - 1) % menu.size();
		} else if ((hit & K_DOWN) != 0) {
			menuIdx = (menuIdx + 1) % menu.size();
		} else if ((hit & K_FIRE) != 0) {
			String[] m = (String[]) menu.elementAt(menuIdx);
			// Index 0 is checked before the link because the start item also has a null link.
			if (menuIdx == 0) {
				startGame();
			} else if (m[1] == null) {
				// Any other null link is the quit item.
				running = false;
				GameMIDlet.quitApp();
			} else {
				try {
					// Link items open through the MIDlet; a failure is only logged.
					midlet.platformRequest(m[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void playerKey(int hit) {
		// Direction comes from the keys held now rather than presses, so holding a key keeps
		// walking, and letting go drops MOVE back to STAND.
		int dir = keys & K_DIRS;
		if (dir != 0) {
			player.setMove(dir, 0);
		} else if (player.act == Oneal.MOVE) {
			player.act = Oneal.STAND;
		}
		if ((hit & K_FIRE) != 0) {
			// FIRE within 40 px across and 20 px up or down of the NPC opens its dialogue instead
			// of attacking, and the return skips the other keys this tick.
			if (Math.abs(npc.x - player.x) < 40 && Math.abs(npc.y - player.y) < 20) {
				dlg = npc.function;
				dlgLine = 0;
				return;
			}
			player.inAtt = true;
			player.attNum++;
		}
		if ((hit & K_KNEE) != 0) {
			player.inKnee = true;
		}
		// A grab needs nextRandom(0, 100) below bandodds and a living enemy within 30 px across
		// and 10 px in y.
		if ((hit & K_BAND) != 0 && res.nextRandom(0, 100) < player.bandodds) {
			for (int i = 0; i < enemies.size(); i++) {
				Enemy en = (Enemy) enemies.elementAt(i);
				if (en.curr_act != Enemy.DEAD && Math.abs(en.x - player.x) < 30 && Math.abs(en.y - player.y) < 10) {
					player.inBand = true;
				}
			}
		}
	}

	/** 走到主角身旁，够得着就攻击 */
	private void think(Enemy en) {
		if (en.curr_act == Enemy.DEAD) {
			return;
		}
		if (en.ai_count > 0) {
			en.ai_count--;
		}
		// Enemies always face the player and aim 24 px to the player's near side, e.g. player x
		// 100 and enemy x 150 give a target x of 124.
		en.face = player.x < en.x ? Unit.FACE_LEFT : Unit.FACE_RIGHT;
		en.setAIPoint(player.x + (player.x < en.x ? 24 : -24), player.y);
		int dir = 0;
		// speedX and speedY act as a dead zone: within one step of the target no direction is set.
		if (en.ai_px < en.x - en.speedX) {
			dir |= K_LEFT;
		} else if (en.ai_px > en.x + en.speedX) {
			dir |= K_RIGHT;
		}
		if (en.ai_py < en.y - en.speedY) {
			dir |= K_UP;
		} else if (en.ai_py > en.y + en.speedY) {
			dir |= K_DOWN;
		}
		// An attack already under way is not interrupted.
		if (en.inAtt) {
			return;
		}
		if (dir != 0) {
			en.setMove(dir, 0);
		} else if (en.ai_count == 0 && !player.isDead) {
			en.attStyle = 0;
			en.inAtt = true;
			en.ai_count = 40;
		} else {
			en.act = Enemy.STAND;
		}
	}

	private boolean isHit(Person a, Person d) {
		return a.isAttack && d.isBeattack && cross(a._getAttAera(), d._getBeaAera());
	}

	/**
	 * Boxes are read as [x0, y0, x1, y1]; strict comparisons mean boxes that only touch edges do
	 * not cross.
	 */
	private static boolean cross(int[] a, int[] b) {
		return a[0] < b[2] && a[2] > b[0] && a[1] < b[3] && a[3] > b[1];
	}

	/** 在攻击框与受击框相交处产生受击特效 */
	private Effect newEffect(Person a, Person d) {
		Effect e = new Effect();
		// The effect's x is the middle of the horizontal overlap, e.g. a.l 10, d._l 20, a.r 50,
		// d._r 40 give (20 + 40) / 2 = 30.
		e.NewEff(a.beEff, (Math.max(a.l, d._l) + Math.min(a.r, d._r)) / 2, d.y, a.face, a.AP, a.TYPE);
		effects.addElement(e);
		return e;
	}

	/** 死亡的敌人离场：掉落物品，计入任务 */
	private void enemyLeave(int i, Enemy en) {
		enemies.removeElementAt(i);
		// _id holds the start of the enemy's 7-short record, so offset 5 is its drop; a negative
		// value drops nothing.
		short drop = Info.RoomNpcList[room][en._id + 5];
		if (drop >= 0) {
			Item it = new Item();
			it.NewItem(ITEM_XML, drop, en.x, en.y);
			items.addElement(it);
		}
		if (miss != null && miss.MissStart && miss.MissOk == 0) {
			// Type 3 missions count kills in value3 and the others in value2, the same counters
			// paint shows.
			if (miss.TYPE == 3) {
				miss.value3++;
			} else {
				miss.value2++;
			}
		}
	}

	private void endDialog() {
		dlg = -1;
		// Ending a dialogue with an NPC that still has a task starts its first task as the mission
		// and removes it, so a task is handed out only once.
		if (npc.taskLen > 0) {
			miss = new Mission();
			miss.InitMiss(npc.taskGroup[0]);
			npc.delTask((byte) 0);
		}
	}

	private prop findProp(int id) {
		for (int i = 0; i < bag.size(); i++) {
			prop p = (prop) bag.elementAt(i);
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Stacks by id: an existing entry counts up, and a new one starts at 1.
	 */
	private void addProp(int id) {
		prop p = findProp(id);
		if (p != null) {
			p.num++;
		} else {
			bag.addElement(new prop(1, 0, id));
		}
	}

	private void openPay() {
		paused = true;
		// The pack server address comes from the SMSPackUrl JAD property and is set before the pay
		// screen is built.
		SMSPackInfoReader.serverUrl = midlet.getAppProperty("SMSPackUrl");
		// The item's name and description come from ItemStr at 2 * id and 2 * id + 1.
		SMSPayCanvas pay = new SMSPayCanvas(midlet, this, APP_ID, CHANNEL, PACK_ID, PACK_CODE, PRICE, Info.ItemStr[ITEM_REVIVE * 2],
				Info.ItemStr[ITEM_REVIVE * 2 + 1], SERVICE_PHONE);
		pay.setPayedCallback(this);
		// Showing the pay screen hides this canvas, so it stays paused until it is shown again.
		Display.getDisplay(midlet).setCurrent(pay);
	}

	/** 付费界面返回：付清则复活，否则回到标题菜单 */
	public synchronized void callback(boolean payed) {
		// paused is not cleared here; showNotify does that once this canvas is shown again. In
		// MENU, the next FIRE on item 0 rebuilds the room through startGame.
		if (payed) {
			player.Reset();
		} else {
			state = MENU;
		}
	}

	/** 开始游戏：第一次时读入数据，然后进入场景 */
	synchronized void startGame() {
		// Data and images load on the first start only; later starts just rebuild the room.
		if (res == null) {
			load();
		}
		short[] info = Info.RoomInfo[room];
		player = new Oneal();
		player.x = info[3];
		player.y = info[4];
		player.ChangeStyle(0);
		player.UpdataValue(ONEAL_VALUE, ONEAL_STRENGTH);
		enemies.removeAllElements();
		effects.removeAllElements();
		items.removeAllElements();
		// Clearing the bag means every new game starts with no revive items.
		bag.removeAllElements();
		// 场景人物记录：类型(0敌人/1NPC)、动画/形象、x、y、形象/对话、掉落物品/任务、攻击力
		short[] list = Info.RoomNpcList[room];
		// Records are 7 shorts; type 0 is an enemy whose _id keeps its record's start for drops,
		// and any other type replaces the single npc.
		for (int i = 0; i < list.length; i += 7) {
			if (list[i] == 0) {
				Enemy en = new Enemy(list[i + 1], list[i + 4], list[i + 2], list[i + 3]);
				en._id = i;
				en.AP = list[i + 6];
				enemies.addElement(en);
			} else {
				npc = new Npc();
				npc.addNpc(list[i + 1], list[i + 2], list[i + 3], list[i + 4]);
				npc.addTask((byte) list[i + 5]);
			}
		}
		miss = null;
		dlg = -1;
		camera = new Camera();
		// The camera covers the screen over a world of info[0] by info[1].
		camera.setCamera(0, 0, getWidth(), getHeight(), info[0], info[1]);
		camera.setFocus(player);
		state = PLAY;
	}

	private void load() {
		res = new Resource();
		// The frame and action tables are sized for every animation number up to EFFECT_XML before
		// any animation is read into them.
		Info._att = new byte[EFFECT_XML + 1][];
		Info._bea = new byte[EFFECT_XML + 1][];
		Info._frm = new short[EFFECT_XML + 1][];
		Info.frm = new short[EFFECT_XML + 1][];
		Info._act = new short[EFFECT_XML + 1][];
		Info.act = new short[EFFECT_XML + 1][];
		Info.oneal_idx = res.readXLSshort("/data/oneal_idx.data");
		Info.enemy_idx = res.readXLSbyte("/data/enemy_idx.data");
		Info.npc_idx = res.readXLSbyte("/data/npc_idx.data");
		Info.PersonStyle = res.readXLSbyte2("/data/PersonStyle.data");
		Info.enemy_ned = res.readXLSbyte("/data/enemy_ned.data");
		Info.WqList = res.readXLSbyte2("/data/WqList.data");
		Info.WqValue = res.readXLSshort("/data/WqValue.data");
		Info.WqBandList = res.readXLSbyte2("/data/WqBandList.data");
		Info.Effect_act = res.readXLSbyte("/data/Effect_act.data");
		Info.MissInfo = res.readXLSshort("/data/MissInfo.data");
		Font font = Font.getDefaultFont();
		// One CJK glyph's width is kept as the character width for text layout.
		Info.FontWidth = font.charWidth('国');
		Info.FontHeight = font.getHeight();
		res.toolLoadMap(0);

		// Animation 0 comes first, then each enemy type in the room list; loadUnit skips any
		// already loaded.
		loadUnit(0);
		short[] list = Info.RoomNpcList[room];
		for (int i = 0; i < list.length; i += 7) {
			if (list[i] == 0) {
				loadUnit(list[i + 1]);
			}
		}
		loadUnit(NPC_XML);
		loadUnit(ITEM_XML);
		loadUnit(EFFECT_XML);
	}

	private void loadUnit(int xml) {
		if (unitImg[xml] == null) {
			res.toolReadPersonXml(xml);
			// A missing image becomes a blank 1x1 image, so drawing goes on without it.
			unitImg[xml] = image("/img/" + xml + ".png");
		}
	}

	private static Image image(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
			return Image.createImage(1, 1);
		}
	}

	protected synchronized void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setFont(Font.getDefaultFont());
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (state == MENU) {
			int lineH = Font.getDefaultFont().getHeight() + 8;
			// Centres the menu block, e.g. a 128 px screen with 4 items of 20 px starts at y 24.
			int y = (h - menu.size() * lineH) / 2;
			for (int i = 0; i < menu.size(); i++) {
				if (i == menuIdx) {
					g.setColor(0xff6600);
					g.fillRect(w / 4, y + i * lineH, w / 2, lineH);
				}
				g.setColor(0xffffff);
				g.drawString(((String[]) menu.elementAt(i))[0], w / 2, y + i * lineH + 4, Graphics.TOP | Graphics.HCENTER);
			}
			return;
		}

		int cx = camera.getX();
		int cy = camera.getY();
		// Layers draw in order, so later layers cover earlier ones.
		short[][][] layers = { Info.RoomLayer0, Info.RoomLayer1, Info.RoomLayer2, Info.RoomLayer3, Info.RoomLayer4 };
		for (int n = 0; n < layers.length; n++) {
			// 图层记录：图片、x、y、图中x、图中y、宽、高
			short[] layer = layers[n][room];
			for (int i = 0; i < layer.length; i += 7) {
				Integer key = new Integer(layer[i]);
				if (mapImg.get(key) == null) {
					mapImg.put(key, image("/img/m" + layer[i] + ".png"));
				}
				// Each piece's position is shifted by the camera's x and y.
				g.drawRegion((Image) mapImg.get(key), layer[i + 3], layer[i + 4], layer[i + 5], layer[i + 6], Sprite.TRANS_NONE, layer[i + 1] + cx,
						layer[i + 2] + cy, Graphics.TOP | Graphics.LEFT);
			}
		}

		// 按y由小到大画
		Vector units = new Vector();
		units.addElement(npc);
		addUnits(units, enemies);
		addUnits(units, items);
		units.addElement(player);
		addUnits(units, effects);
		// Insertion sort by y, so lower units draw later and overlap higher ones; units with equal
		// y keep list order: npc, enemies, items, player, effects.
		for (int i = 1; i < units.size(); i++) {
			Unit u = (Unit) units.elementAt(i);
			int j = i;
			while (j > 0 && ((Unit) units.elementAt(j - 1)).y > u.y) {
				j--;
			}
			units.removeElementAt(i);
			units.insertElementAt(u, j);
		}
		for (int i = 0; i < units.size(); i++) {
			Unit u = (Unit) units.elementAt(i);
			// Disabled units and those isXyInScreen rejects are skipped.
			if (u.enable && camera.isXyInScreen(u.x, u.y)) {
				drawUnit(g, u._draw(cx, cy));
			}
		}

		g.setColor(0x800000);
		g.fillRect(4, 4, 60, 5);
		g.fillRect(4, 11, 60, 5);
		g.setColor(0xff0000);
		// Bars are 60 px wide and scale a percentage, with HP floored at 0, e.g. 50 gives 30 px.
		g.fillRect(4, 4, 60 * Math.max(0, player.blood_HP_state) / 100, 5);
		g.setColor(0x00a0ff);
		g.fillRect(4, 11, 60 * player.blood_SP_state / 100, 5);
		g.setColor(0xffffff);
		if (miss != null) {
			String text;
			// MissOk 2 reads as done and 1 as failed; otherwise progress shows, with time for
			// types 3 and 1.
			if (miss.MissOk == 2) {
				text = "任务完成";
			} else if (miss.MissOk == 1) {
				text = "任务失败";
			} else if (miss.TYPE == 3) {
				text = "任务 " + miss.value3 + "/" + miss.para3 + " 时间 " + miss.value4;
			} else {
				text = "任务 " + miss.value2 + "/" + miss.para2 + (miss.TYPE == 1 ? " 时间 " + miss.value3 : "");
			}
			g.drawString(text, w - 4, 2, Graphics.TOP | Graphics.RIGHT);
		}
		if (tipTime > 0) {
			g.drawString(tip, w / 2, 24, Graphics.TOP | Graphics.HCENTER);
		}
		if (dlg >= 0) {
			// The dialogue box is four font lines tall, on a black fill with alpha 0xc0 at the
			// bottom of the screen.
			res.fillRectARGB(g, 4, h - 4 - Info.FontHeight * 4, w - 8, Info.FontHeight * 4, 0xc0000000);
			res.drawStringArry(g, Info.DlgStr[dlg][dlgLine], 8, h - 4 - Info.FontHeight * 4, 0, 4, 0xffffff);
		}
	}

	private static void addUnits(Vector units, Vector from) {
		for (int i = 0; i < from.size(); i++) {
			units.addElement(from.elementAt(i));
		}
	}

	/** d 为 _draw 的结果：动画编号、首部件、尾部件、屏幕x、屏幕y、朝向 */
	private void drawUnit(Graphics g, int[] d) {
		// Each part takes 5 shorts in _frm, so parts d[1] to d[2] - 1 span indices d[1] * 5 up to
		// d[2] * 5.
		short[] p = Info._frm[d[0]];
		for (int i = d[1] * 5; i < d[2] * 5; i += 5) {
			// 部件：x偏移、y偏移、宽、高、图中x，朝左时镜像
			int x = d[5] == Unit.FACE_RIGHT ? d[3] + p[i] : d[3] - p[i] - p[i + 2];
			// Facing left flips the x offset about the anchor, e.g. anchor 100, offset 10, width
			// 20 draw mirrored at 70 instead of 110.
			g.drawRegion(unitImg[d[0]], p[i + 4], 0, p[i + 2], p[i + 3], d[5] == Unit.FACE_RIGHT ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, x,
					d[4] + p[i + 1], Graphics.TOP | Graphics.LEFT);
		}
	}
}
