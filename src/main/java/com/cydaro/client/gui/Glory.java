/*
 * Paints animated highlights over quest-map nodes and keeps the bookkeeping that decides when
 * chapter, campaign and all-campaign celebrations fire. tick() compares quest completion with
 * three sets of ids: known holds completions already recorded, wait holds new ones not yet
 * revealed, and pend holds ones ready to be taken. Completions move from wait to pend through
 * missionSeen() and takeChapters(), and the take* methods consume them. The draw helpers are
 * stateless apart from sfxStage, and the public ones wrap their drawing in m_85836_ / m_85849_ on
 * g.m_280168_() inside try/finally, applying m_252880_(0, 0, 300) in between. Every animation is
 * driven by an elapsed-millisecond argument.
 */
package com.cydaro.client.gui;

import com.cydaro.data.ClientProgress;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * Celebration and highlight effects painted over quest map nodes: the earned aura, the
 * small badges, the unlock flash and the completion bursts, plus the bookkeeping that
 * decides when a chapter or campaign celebration is due.
 */
public class Glory {

	/**
	 * Draws a yellow wash, a white sweep band and a border over the box (x, y, w, h); f falls from
	 * 1 at age 0 to 0 at ClientProgress.FLASH_MS, so the wash and border fade together.
	 */
	public static void unlockFlash(GuiGraphics g, int x, int y, int w, int h, long age) {
		float f = 1f - Math.min(1f, age / (float) ClientProgress.FLASH_MS);
		// The wash flickers between 10% and 100% of its 110 alpha ceiling, scaled by f.
		float pulse = 0.55f + 0.45f * (float) Math.sin(age * 0.018);
		int wash = (int) (110 * f * pulse);
		g.m_280509_(x, y, x + w, y + h, (wash << 24) | 0xFFD84A);

		// A 24 px band crosses the box in 900 ms, entering from the left edge; for example, at age
		// 450 with w 40, sx is x+8, the band covers x+8..x+32 and its alpha is 85, clipped to the
		// box by ix0/ix1.
		float t = Math.min(1f, age / 900f);
		if (t < 1f) {
			int sw = 24;
			int sx = x + (int) ((w + sw) * t) - sw;
			int ix0 = Math.max(x, sx), ix1 = Math.min(x + w, sx + sw);
			if (ix1 > ix0) {
				int sa = (int) (170 * (1f - t));
				g.m_280509_(ix0, y, ix1, y + h, (sa << 24) | 0xFFFFFF);
			}
		}

		// The one-pixel border uses 230 × f alpha on all four edges.
		int a = (int) (230 * f);
		int c = (a << 24) | 0xFFE680;
		g.m_280509_(x, y, x + w, y + 1, c);
		g.m_280509_(x, y + h - 1, x + w, y + h, c);
		g.m_280509_(x, y, x + 1, y + h, c);
		g.m_280509_(x + w - 1, y, x + w, y + h, c);
	}

	/**
	 * False until tick() completes its first pass; while false, completions are recorded without
	 * being celebrated.
	 */
	private static boolean baselined;
	/**
	 * Chapter and campaign ids already seen as complete; an id is added once, so a later add
	 * returning true marks a fresh completion.
	 */
	private static final Set<String> knownCh = new HashSet<>();
	private static final Set<String> knownCamp = new HashSet<>();
	private static boolean knownAll;
	/**
	 * Celebrations ready to be taken: chapters through takeChapters, campaigns separately through
	 * the inner and outer take methods, and the all-campaigns flag through takeAll.
	 */
	private static final Set<String> pendCh = new HashSet<>();
	private static final Set<String> pendCampInner = new HashSet<>();
	private static final Set<String> pendCampOuter = new HashSet<>();
	private static boolean pendAll;
	/**
	 * Fresh completions that are held back: chapters until missionSeen, and campaigns and
	 * all-campaigns until one of their chapters is taken.
	 */
	private static final Set<String> waitCh = new HashSet<>();
	private static final Set<String> waitCamp = new HashSet<>();
	private static boolean waitAll;

	/**
	 * Clears every flag and set, including baselined, so the next tick records the current state
	 * silently again.
	 */
	public static void reset() {
		baselined = false;
		knownAll = false;
		pendAll = false;
		waitAll = false;
		waitCh.clear();
		waitCamp.clear();
		knownCh.clear();
		knownCamp.clear();
		pendCh.clear();
		pendCampInner.clear();
		pendCampOuter.clear();
	}

	/**
	 * Returns true only if the chapter has at least one quest and all of them are done; an empty
	 * chapter gives total 0 and so false, and the loop stops at the first unfinished quest.
	 */
	public static boolean chapterComplete(QuestFile.Chapter c) {
		int total = 0;
		for (QuestFile.Quest q : QuestManager.questsOf(c.id)) {
			total++;
			if (!ClientProgress.isDone(q.id)) return false;
		}
		return total > 0;
	}

	public static boolean chapterHasReady(QuestFile.Chapter c) {
		for (QuestFile.Quest q : QuestManager.questsOf(c.id))
			if (ClientProgress.isReady(q.id)) return true;
		return false;
	}

	/**
	 * A chapter with a null campaign never matches, because campaign.id.equals(null) is false.
	 */
	public static boolean campaignHasReady(QuestFile.Campaign campaign) {
		for (QuestFile.Chapter c : QuestManager.get().chapters)
			if (campaign.id.equals(c.campaign) && chapterHasReady(c)) return true;
		return false;
	}

	/**
	 * Places the Draw.bang mark above and to the right of the node at 0.8 and 0.9 of the
	 * shape-scaled radius, bobbing ±2 px on a sine of about 1.05 s.
	 */
	public static void readyMark(GuiGraphics g, String shape, int cx, int cy, int r, long now) {
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(0, 0, 300);
		try {
			double rr = r * Draw.scaleOf(shape);
			int bob = Math.round((float) Math.sin(now * 0.006) * 2f);
			int bx = cx + (int) Math.round(rr * 0.8), by = cy - (int) Math.round(rr * 0.9) + bob;
			float pulse = 0.5f + 0.5f * (float) Math.sin(now * 0.005);
			Draw.bang(g, bx, by, 0.9f, now);
		} finally {
			g.m_280168_().m_85849_();
		}
	}

	/**
	 * Counts quests over every chapter whose campaign equals k.id; a campaign with no chapters or
	 * no quests returns false.
	 */
	public static boolean campaignComplete(QuestFile.Campaign k) {
		int total = 0;
		for (QuestFile.Chapter c : QuestManager.get().chapters) {
			if (!k.id.equals(c.campaign)) continue;
			for (QuestFile.Quest q : QuestManager.questsOf(c.id)) {
				total++;
				if (!ClientProgress.isDone(q.id)) return false;
			}
		}
		return total > 0;
	}

	/**
	 * Runs only when mc.f_91074_ and mc.f_91073_ are non-null, progress has been received, quests
	 * exist and the editor is closed, so none of those states can queue or clear celebrations.
	 */
	public static void tick() {
		var mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null || !ClientProgress.received) return;
		QuestFile file = QuestManager.get();
		if (file.quests.isEmpty()) return;
		if (Editor.editing()) return;

		// The first pass only records what is already complete, without queueing any celebration.
		boolean silent = !baselined;

		// A chapter that becomes incomplete is removed from known, pend and wait, so finishing it
		// again is celebrated again.
		for (QuestFile.Chapter c : file.chapters)
			if (chapterComplete(c)) {
				if (knownCh.add(c.id) && !silent) waitCh.add(c.id);
			} else {
				knownCh.remove(c.id);
				pendCh.remove(c.id);
				waitCh.remove(c.id);
			}

		// all starts true only if at least one campaign exists; any incomplete campaign clears it.
		boolean all = !file.campaigns.isEmpty();
		for (QuestFile.Campaign k : file.campaigns) {
			if (campaignComplete(k)) {
				if (knownCamp.add(k.id) && !silent) waitCamp.add(k.id);
			} else {
				all = false;
				knownCamp.remove(k.id);
				waitCamp.remove(k.id);
				pendCampInner.remove(k.id);
				pendCampOuter.remove(k.id);
			}
		}
		if (all) {
			if (!knownAll) {
				knownAll = true;
				// The all-campaigns celebration is queued only for a fresh completion with two or
				// more campaigns, and it waits in waitAll until takeChapters promotes it.
				if (!silent && file.campaigns.size() >= 2) waitAll = true;
			}
		} else {
			knownAll = false;
			pendAll = false;
			waitAll = false;
		}
		baselined = true;
	}

	/**
	 * Removes and returns the pending chapters that the predicate accepts. For each returned
	 * chapter, its campaign leaves waitCamp for both campaign pend sets, and a waiting
	 * all-campaigns flag becomes pending at the same moment.
	 */
	public static List<String> takeChapters(Predicate<String> belongs) {
		List<String> out = new ArrayList<>();
		// Iterates over a copy because entries are removed from pendCh inside the loop.
		for (String id : new ArrayList<>(pendCh)) {
			if (belongs.test(id)) {
				pendCh.remove(id);
				out.add(id);
			}
		}
		for (String id : out) {
			for (QuestFile.Chapter ch : QuestManager.get().chapters) {
				if (!ch.id.equals(id) || ch.campaign == null) continue;
				// waitCamp.remove returns true only once, so a campaign with several chapters
				// taken together is promoted a single time.
				if (waitCamp.remove(ch.campaign)) {
					pendCampInner.add(ch.campaign);
					pendCampOuter.add(ch.campaign);
					if (waitAll) {
						waitAll = false;
						pendAll = true;
					}
				}
			}
		}
		return out;
	}

	/**
	 * Promotes a chapter from wait to pend only if it was waiting; a second call, or a call for a
	 * chapter not waiting, does nothing.
	 */
	public static void missionSeen(String chapterId) {
		if (waitCh.remove(chapterId)) pendCh.add(chapterId);
	}

	// Marks the chapter as known and drops any pending celebration for it.
	public static void chapterCelebrated(String id) {
		knownCh.add(id);
		pendCh.remove(id);
	}

	/**
	 * True at most once per promotion; the inner and outer sets are consumed independently.
	 */
	public static boolean takeCampaignInner(String id) {
		return pendCampInner.remove(id);
	}

	public static List<String> takeCampaignOuter(Predicate<String> belongs) {
		List<String> out = new ArrayList<>();
		for (String id : new ArrayList<>(pendCampOuter)) {
			if (belongs.test(id)) {
				pendCampOuter.remove(id);
				out.add(id);
			}
		}
		return out;
	}

	/**
	 * Reads and clears the flag, so only the first caller after promotion sees true.
	 */
	public static boolean takeAll() {
		boolean v = pendAll;
		pendAll = false;
		return v;
	}

	/**
	 * Clamps alpha to 0..255 and keeps only the low 24 colour bits; for example, argb(300,
	 * 0x12FFD84A) gives 0xFFFFD84A.
	 */
	private static int argb(int a, int rgb) {
		return (Mth.m_14045_(a, 0, 255) << 24) | (rgb & 0xFFFFFF);
	}

	/**
	 * Plays SoundEvents.f_12496_ at the given pitch with volume 0.6.
	 */
	public static void chime(float pitch) {
		Minecraft.m_91087_().m_91106_().m_120367_(
				SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, pitch, 0.6f));
	}

	/**
	 * A plus sign with arms of s pixels, 2s+1 across, in pale gold with a white centre pixel.
	 */
	private static void sparkle(GuiGraphics g, int x, int y, int s, int a) {
		g.m_280509_(x - s, y, x + s + 1, y + 1, argb(a, 0xFFE08A));
		g.m_280509_(x, y - s, x + 1, y + s + 1, argb(a, 0xFFE08A));
		g.m_280509_(x, y, x + 1, y + 1, argb(a, 0xFFFFFF));
	}

	/**
	 * The base is a gold outline at r+3 when transparent, otherwise a filled shape at r+6; a halo
	 * outline at r+8..r+10 pulses with alpha from 170 down to 85.
	 */
	public static void aura(GuiGraphics g, String shape, int cx, int cy, int r, boolean transparent, long now) {
		float pulse = 0.5f + 0.5f * (float) Math.sin(now * 0.003);

		if (transparent) {
			Draw.outline(g, shape, cx, cy, r + 3, argb(230, 0xE8B63A));
		} else {
			Draw.shape(g, shape, cx, cy, r + 6, 0xFFE8B63A);
		}
		Draw.outline(g, shape, cx, cy, r + 8 + Math.round(2 * pulse),
				argb((int) (170 * (1f - 0.5f * pulse)), 0xFFE08A));

		// Two sparkles sit half a turn apart on a circle of (r+11) times the shape scale; at
		// 0.0007 rad/ms one orbit takes about 9 s, and their alpha twinkles between 25 and 255.
		double rr = (r + 11) * Draw.scaleOf(shape);
		for (int i = 0; i < 2; i++) {
			double a = now * 0.0007 + i * Math.PI;
			int tw = (int) (140 + 115 * Math.sin(now * 0.006 + i * 2));
			sparkle(g, cx + (int) Math.round(Math.cos(a) * rr), cy + (int) Math.round(Math.sin(a) * rr), 3, tw);
		}
	}

	public static void badge(GuiGraphics g, String shape, int cx, int cy, int r, int br) {
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(0, 0, 300);
		try {
			badgeZ(g, shape, cx, cy, r, br);
		} finally {
			g.m_280168_().m_85849_();
		}
	}

	private static void badgeZ(GuiGraphics g, String shape, int cx, int cy, int r, int br) {

		// The badge sits down and to the right at 0.72 of the scaled radius: a dark disc of radius
		// br under a green disc of br-1.
		int off = (int) Math.round(r * Draw.scaleOf(shape) * 0.72);
		int bx = cx + off, by = cy + off;

		Draw.circle(g, bx, by, br, 0xFF2A1C0E);
		Draw.circle(g, bx, by, br - 1, 0xFF57B23A);
		// The tick mark is seven k-sized blocks; with br 10, k is 2 and the mark spans -6..+8 px
		// around bx.
		int k = Math.max(1, br / 5);
		int[][] p = {{-3, 0}, {-2, 1}, {-1, 2}, {0, 1}, {1, 0}, {2, -1}, {3, -2}};
		for (int[] v : p) {
			g.m_280509_(bx + v[0] * k, by + v[1] * k - 1,
					bx + v[0] * k + k, by + v[1] * k + k - 1, 0xFFFFFFFF);
		}
	}

	public static void burst(GuiGraphics g, String shape, int cx, int cy, int r, long el) {
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(0, 0, 300);
		try {
			burstZ(g, shape, cx, cy, r, el);
		} finally {
			g.m_280168_().m_85849_();
		}
	}

	/**
	 * Three rings start 170 ms apart, and each grows 34 px over 750 ms while fading; a ring is
	 * skipped before it starts and after it ends.
	 */
	private static void burstZ(GuiGraphics g, String shape, int cx, int cy, int r, long el) {

		for (int k = 0; k < 3; k++) {
			float u = Mth.m_14036_((el - k * 170L) / 750f, 0f, 1f);
			if (u <= 0f || u >= 1f) continue;
			Draw.outline(g, shape, cx, cy, r + 3 + Math.round(34 * u), argb((int) (235 * (1f - u)), 0xFFD84A));
		}

		// Eighteen dots fly out over 1500 ms to distance multipliers of 0.7, 1.0 or 1.3 by i % 3,
		// dropping f² × 10 px so they seem to fall.
		float f = Mth.m_14036_(el / 1500f, 0f, 1f);
		if (f >= 1f) return;
		for (int i = 0; i < 18; i++) {
			double a = i * Math.PI * 2 / 18;
			double d = r + 6 + f * 46 * (0.7 + 0.3 * (i % 3));
			int x = cx + (int) Math.round(Math.cos(a) * d);
			int y = cy + (int) Math.round(Math.sin(a) * d) + Math.round(f * f * 10);
			int sz = (i % 2 == 0) ? 2 : 1;
			g.m_280509_(x - sz, y - sz, x + sz, y + sz,
					argb((int) (240 * (1f - f)), i % 3 == 0 ? 0xFFFFFF : 0xFFD84A));
		}
	}

	/**
	 * Sprite of 11 columns and 5 rows drawn by campaignBurstZ: '.' is skipped, 'w', 'r' and 'b'
	 * get their own colours, and other cells are gold, with a darker gold on the last row.
	 */
	private static final String[] CROWN = {
			"w....w....w", "##..###..##", "###########", "##b##r##b##", "###########"
	};
	/**
	 * Durations in milliseconds after which campaignBurstZ and chapterBurstZ draw nothing.
	 */
	public static final long CAMPAIGN_MS = 3400;
	public static final long CHAPTER_MS = 3600;

	public static void campaignChime() {
		var sm = Minecraft.m_91087_().m_91106_();
		sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, 0.85f, 0.8f));
		sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.0f, 0.5f));
	}

	/**
	 * Cubic ease-out; u 0.5 gives 0.875.
	 */
	private static float easeOut(float u) {
		float t = 1f - u;
		return 1f - t * t * t;
	}

	/**
	 * Overshoots past 1 before settling: u 0 gives 0, u 0.5 gives about 1.088, and u 1 gives 1, so
	 * the crown and star drop slightly too far and spring back.
	 */
	private static float easeOutBack(float u) {
		float c1 = 1.70158f, c3 = c1 + 1f, t = u - 1f;
		return 1f + c3 * t * t * t + c1 * t * t;
	}

	public static void campaignBurst(GuiGraphics g, String shape, int cx, int cy, int r, long el) {
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(0, 0, 300);
		try {
			campaignBurstZ(g, shape, cx, cy, r, el);
		} finally {
			g.m_280168_().m_85849_();
		}
	}

	private static void campaignBurstZ(GuiGraphics g, String shape, int cx, int cy, int r, long el) {
		// Everything fades from full at 2500 ms to zero at 3400 ms, which equals CAMPAIGN_MS.
		if (el < 0 || el >= CAMPAIGN_MS) return;
		float fade = 1f - Mth.m_14036_((el - 2500L) / 900f, 0f, 1f);
		double sr = (r + 6) * Draw.scaleOf(shape);

		float grow = easeOut(Mth.m_14036_(el / 750f, 0f, 1f));
		// The column grows from cy up to y 0 over 750 ms, drawn in 4 px strips at three nested
		// widths; strip alpha drops to 35% at the top.
		int height = Math.max(1, (int) (cy * grow));
		int topY = cy - height;
		float bw = (float) (r * 0.9);
		float pw = bw * (1f + 0.06f * (float) Math.sin(el * 0.012));
		for (int y = topY; y < cy; y += 4) {
			float t = (float) (cy - y) / Math.max(1, cy);
			float a = (1f - 0.65f * t) * fade;
			int y2 = Math.min(cy, y + 4);
			g.m_280509_(cx - Math.round(pw), y, cx + Math.round(pw), y2, argb((int) (38 * a), 0xFFE08A));
			g.m_280509_(cx - Math.round(pw * 0.6f), y, cx + Math.round(pw * 0.6f), y2,
					argb((int) (70 * a), 0xFFD84A));
			g.m_280509_(cx - Math.round(pw * 0.28f), y, cx + Math.round(pw * 0.28f), y2,
					argb((int) (150 * a), 0xFFF6C8));
		}

		// Motes start once the column is 20% grown; each climbs at its own speed and wraps by the
		// modulo, so it loops inside the column's height, with a minimum span of 10 px.
		if (grow > 0.2f) {
			for (int i = 0; i < 18; i++) {
				float speed = 0.05f + (i % 5) * 0.013f;
				float travel = (el * speed + i * 53) % Math.max(10, height);
				int y = cy - (int) travel;
				float t = travel / Math.max(10, height);
				double wob = Math.sin(el * 0.004 + i * 1.7) * pw * 0.25;
				int x = cx + (int) Math.round(((i * 37 % 100) / 100f - 0.5f) * 2 * pw * 0.75f + wob);
				int sz = (i % 3 == 0) ? 2 : 1;
				g.m_280509_(x - sz, y - sz, x + sz, y + sz,
						argb((int) (230 * (1f - t) * fade), i % 2 == 0 ? 0xFFFFFF : 0xFFE08A));
			}
		}

		// Fourteen rays fade in between 150 and 550 ms, alternating 46 and 28 px in length, and
		// are drawn as 2 × 2 dots every 2 px starting 4 px beyond the scaled radius.
		float rayIn = Mth.m_14036_((el - 150L) / 400f, 0f, 1f);
		if (rayIn > 0f) {
			int n = 14;
			for (int i = 0; i < n; i++) {
				double a = el * 0.0004 + i * Math.PI * 2 / n;
				double len = (i % 2 == 0 ? 46 : 28) * (0.85 + 0.15 * Math.sin(el * 0.008 + i)) * rayIn;
				double dx = Math.cos(a), dy = Math.sin(a);
				for (int s = 0; s < len; s += 2) {
					float t = (float) (s / len);
					int x = cx + (int) Math.round(dx * (sr + 4 + s));
					int y = cy + (int) Math.round(dy * (sr + 4 + s));
					g.m_280509_(x - 1, y - 1, x + 1, y + 1,
							argb((int) (210 * (1f - t) * fade * rayIn), t < 0.3f ? 0xFFF6C8 : 0xFFD84A));
				}
			}
		}

		float u = Mth.m_14036_(el / 800f, 0f, 1f);
		// The crown cell size is at least 2 px; the crown drops from 46 px above over 800 ms with
		// overshoot and fades in over its first 200 ms.
		int k = Math.max(2, Math.round(r / 9f));
		int w = 11 * k, h = CROWN.length * k;
		int yOff = -Math.round((1f - easeOutBack(u)) * 46f);
		int left = cx - w / 2;
		int top = cy - (int) sr + 2 * k - h + yOff;
		int ca = (int) (255 * fade * Mth.m_14036_(el / 200f, 0f, 1f));
		// Pass 0 draws a dark copy offset by one pixel as a shadow, and pass 1 draws the colours
		// on top of it.
		for (int pass = 0; pass < 2; pass++) {
			int o = (pass == 0) ? 1 : 0;
			for (int row = 0; row < CROWN.length; row++) {
				for (int col = 0; col < 11; col++) {
					char c = CROWN[row].charAt(col);
					if (c == '.') continue;
					int color;
					if (pass == 0) color = argb(ca, 0x5A3A08);
					else if (c == 'w') color = argb(ca, 0xFFF2B0);
					else if (c == 'r') color = argb(ca, 0xE0301F);
					else if (c == 'b') color = argb(ca, 0x2F8BE0);
					else color = argb(ca, row == CROWN.length - 1 ? 0xE0A21E : 0xFFD84A);
					int x = left + col * k + o;
					int y = top + row * k + o;
					g.m_280509_(x, y, x + k, y + k, color);
				}
			}
		}
		// After landing, sparkles twinkle on columns 0, 5 and 10 of the top row.
		if (u >= 1f) {
			int[] tips = {0, 5, 10};
			for (int i = 0; i < tips.length; i++) {
				int tw = (int) ((120 + 120 * Math.sin(el * 0.01 + i * 2.1)) * fade);
				sparkle(g, left + tips[i] * k + k / 2, top, 3, tw);
			}
		}
	}

	public static void missionCheck(GuiGraphics g, String shape, int cx, int cy, int r, long el) {
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(0, 0, 300);
		try {
			missionCheckZ(g, shape, cx, cy, r, el);
		} finally {
			g.m_280168_().m_85849_();
		}
	}

	private static void missionCheckZ(GuiGraphics g, String shape, int cx, int cy, int r, long el) {
		// The check pops to size with overshoot over 450 ms, holds until 900 ms, then rises 14 px
		// while fading out by 1800 ms; drawing stops once alpha is 4 or less.
		if (el < 0 || el >= 1800) return;
		float sc = easeOutBack(Mth.m_14036_(el / 450f, 0f, 1f));
		float rise = (el > 900) ? (el - 900) / 900f : 0f; // pop → hold → rise & fade
		int a = (int) (255 * (1f - rise));
		if (a <= 4) return;

		// The radius is at least 5 even at el 0, where sc is 0; it is then based on max(8, 0.6r).
		// Unlike badgeZ, the check sits above and to the right of the node.
		int br = Math.max(5, Math.round(Math.max(8, r * 0.6f) * sc));
		int off = (int) Math.round(r * Draw.scaleOf(shape) * 0.78);
		int bx = cx + off;
		int by = cy - off - Math.round(14 * rise);
		Draw.circle(g, bx, by, br + 1, argb(a, 0x2A1C0E));
		Draw.circle(g, bx, by, br, argb(a, 0x57B23A));
		int k = Math.max(1, br / 5);
		int[][] p = {{-3, 0}, {-2, 1}, {-1, 2}, {0, 1}, {1, 0}, {2, -1}, {3, -2}};
		for (int[] v : p)
			g.m_280509_(bx + v[0] * k, by + v[1] * k - 1,
					bx + v[0] * k + k, by + v[1] * k + k - 1, argb(a, 0xFFFFFF));
	}

	// Confetti colours.
	private static final int[] CONFETTI = {
			0x6BD0FF, 0xFFD84A, 0x8BE36B, 0xFF8AE6, 0xFFFFFF, 0xFFA64A, 0xB38AFF
	};

	// 9 × 9 star sprite. '#' is fill, '.' is empty.
	private static final String[] STAR = {
			"....#....",
			"....#....",
			"...###...",
			"#########",
			".#######.",
			"..#####..",
			"..##.##..",
			".##...##.",
			".#.....#.",
	};

	/**
	 * Parallel tables of twelve cues: time in ms, sound kind for the switch in chapterSfx, pitch
	 * and volume; all four must keep the same length.
	 */
	private static final long[] SFX_AT = {0, 0, 110, 220, 330, 440, 620, 760, 980, 1180, 1420, 2100};
	private static final int[] SFX_KIND = {0, 1, 1, 1, 1, 1, 2, 3, 4, 4, 4, 1};
	private static final float[] SFX_PITCH = {0.6f, 1.0f, 1.26f, 1.5f, 1.89f, 2.0f, 1.0f, 1.3f, 1.2f, 1.5f,
			1.8f, 2.0f};
	private static final float[] SFX_VOL = {0.45f, 0.65f, 0.65f, 0.65f, 0.6f, 0.55f, 0.75f, 0.45f, 0.35f,
			0.3f, 0.3f, 0.35f};
	/**
	 * The index of the next cue to play for each burst key.
	 */
	private static final Map<String, Integer> sfxStage = new HashMap<>();

	/**
	 * Resumes from the stored index and plays every cue whose time has passed, so a slow frame
	 * fires the skipped cues together instead of losing them; for example, with stored 3 and el
	 * 400, cues 3 and 4 play and 5 is stored, while el 50 is below cue 2's 110 and restarts at 0.
	 */
	private static void chapterSfx(String key, long el) {
		int i = sfxStage.getOrDefault(key, 0);
		if (i > 0 && el < SFX_AT[i - 1]) i = 0; // time went back → start over
		if (i >= SFX_AT.length) return;
		var sm = Minecraft.m_91087_().m_91106_();
		for (; i < SFX_AT.length && el >= SFX_AT[i]; i++) {
			SoundEvent ev = switch (SFX_KIND[i]) {
				case 0 -> SoundEvents.f_12275_;
				case 1 -> SoundEvents.f_144243_;
				case 2 -> SoundEvents.f_12496_;
				case 3 -> SoundEvents.f_12275_;
				default -> SoundEvents.f_11934_;
			};
			sm.m_120367_(SimpleSoundInstance.m_119755_(ev, SFX_PITCH[i], SFX_VOL[i]));
		}
		sfxStage.put(key, i);
	}

	/**
	 * Forgets the key's progress, so the next burst at the same key starts from the first cue.
	 */
	public static void chapterSfxReset(String key) {
		sfxStage.remove(key);
	}

	// No-op; chapter sounds are played by chapterSfx during the burst.
	public static void chapterChime() {
	}

	/**
	 * Quadratic ease-in-out; u 0.25 gives 0.125 and u 0.75 gives 0.875.
	 */
	private static float easeInOut(float u) {
		return u < 0.5f ? 2 * u * u : 1 - (float) Math.pow(-2 * u + 2, 2) / 2;
	}

	/**
	 * Four concentric circles from 100% down to 58.75% of r, each at a/4 alpha, so the centre is
	 * covered by all four layers and the edge by one.
	 */
	private static void glow(GuiGraphics g, int cx, int cy, int r, int a, int rgb) {
		for (int i = 4; i >= 1; i--) // widest first, stacking toward the core
			Draw.circle(g, cx, cy, Math.round(r * (0.45f + 0.55f * i / 4f)), argb(a / 4, rgb));
	}

	public static void chapterBurst(GuiGraphics g, String shape, int cx, int cy, int r, long el) {
		chapterBurst(g, shape, cx, cy, r, el, false);
	}

	public static void chapterBurst(GuiGraphics g, String shape, int cx, int cy, int r, long el, boolean silent) {
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(0, 0, 300);
		try {
			chapterBurstZ(g, shape, cx, cy, r, el, silent);
		} finally {
			g.m_280168_().m_85849_();
		}
	}

	private static void chapterBurstZ(GuiGraphics g, String shape, int cx, int cy, int r, long el, boolean silent) {
		// The key is the shape and centre, so two bursts with the same shape at the same spot
		// share sound progress.
		String key = shape + ":" + cx + ":" + cy;
		// Clearing the sound stage once the burst ends lets a replay at this key start its sound
		// from the beginning.
		if (el >= CHAPTER_MS) {
			chapterSfxReset(key);
			return;
		}
		if (el < 0) return;
		if (!silent) chapterSfx(key, el);

		// Impact time in ms; the steps before it show a charge-up, and everything after it is
		// timed by t = el - HIT.
		final long HIT = 380;
		float fade = 1f - Mth.m_14036_((el - 2900L) / 700f, 0f, 1f);
		double sr = (r + 6) * Draw.scaleOf(shape);

		// During charge-up, a pale glow grows and sixteen dots converge from r+30..r+46 to the
		// centre; the glow fades over the 120 ms after impact.
		if (el < HIT + 120) {
			float cu = Mth.m_14036_(el / (float) HIT, 0f, 1f);
			glow(g, cx, cy, Math.round(r * (1.1f + 0.9f * easeInOut(cu))),
					(int) (150 * cu * (el < HIT ? 1f : 1f - (el - HIT) / 120f)), 0xCFEFFF);
			for (int i = 0; i < 16; i++) {
				double a = i * Math.PI * 2 / 16 + i * 0.4;
				float d = (r + 30 + (i % 3) * 8) * (1f - easeInOut(cu));
				int x = cx + (int) Math.round(Math.cos(a) * d);
				int y = cy + (int) Math.round(Math.sin(a) * d);
				int sz = (i % 2 == 0) ? 2 : 1;
				g.m_280509_(x - sz, y - sz, x + sz, y + sz,
						argb((int) (230 * cu), i % 3 == 0 ? 0xFFFFFF : 0x6BD0FF));
			}
		}

		long t = el - HIT;
		if (t < 0) return;
		if (t < 260) // the white flash in the impact time
			glow(g, cx, cy, Math.round(r * (1.2f + 1.6f * t / 260f)), (int) (200 * (1f - t / 260f)), 0xFFFFFF);

		// A steady blue glow at 1.7r pulses between alpha 25 and 75, scaled by fade, which reaches
		// 0 at CHAPTER_MS.
		glow(g, cx, cy, Math.round(r * 1.7f), (int) ((50 + 25 * Math.sin(el * 0.006)) * fade), 0x6BD0FF);

		// Three rings start 200 ms apart and each grows 64 px over 1100 ms, drawn three pixels
		// thick with alpha falling by thirds for a soft edge.
		for (int k = 0; k < 3; k++) {
			float u = Mth.m_14036_((t - k * 200L) / 1100f, 0f, 1f);
			if (u <= 0f || u >= 1f) continue;
			int rad = r + 4 + Math.round(64 * easeOut(u));
			int a = (int) (235 * (1f - u) * fade);
			int c1 = k == 0 ? 0x6BD0FF : (k == 1 ? 0xFFFFFF : 0xFFD84A);
			Draw.outline(g, shape, cx, cy, rad, argb(a, c1));
			Draw.outline(g, shape, cx, cy, rad + 1, argb(a * 2 / 3, c1));
			Draw.outline(g, shape, cx, cy, rad + 2, argb(a / 3, c1));
		}

		// Twelve rays fade in between 100 and 550 ms after impact, alternating 58 and 34 px in
		// length.
		float rayIn = Mth.m_14036_((t - 100L) / 450f, 0f, 1f);
		if (rayIn > 0f) {
			int n = 12;
			for (int i = 0; i < n; i++) {
				double a = el * 0.0005 + i * Math.PI * 2 / n;
				double len = (i % 2 == 0 ? 58 : 34) * (0.85 + 0.15 * Math.sin(el * 0.007 + i)) * easeOut(rayIn);
				double dx = Math.cos(a), dy = Math.sin(a);
				for (int s = 0; s < len; s += 2) {
					float q = (float) (s / len);
					int x = cx + (int) Math.round(dx * (sr + 3 + s));
					int y = cy + (int) Math.round(dy * (sr + 3 + s));
					g.m_280509_(x - 1, y - 1, x + 1, y + 1,
							argb((int) (170 * (1f - q) * fade * rayIn), q < 0.3f ? 0xFFFFFF : 0x6BD0FF));
				}
			}
		}

		// The star cell size is at least 2 px; the star drops from 48 px above over 720 ms
		// starting 40 ms after impact and fades in over 150 ms; once landed, it beats ±4% in size.
		float su = Mth.m_14036_((t - 40L) / 720f, 0f, 1f);
		int ks = Math.max(2, Math.round(r / 7f));
		int w = 9 * ks, h = STAR.length * ks;
		float beat = su >= 1f ? 1f + 0.04f * (float) Math.sin(el * 0.008) : 1f;
		int wb = Math.round(w * beat), hb = Math.round(h * beat);
		int left = cx - wb / 2;
		int top = cy - (int) sr - hb + ks - Math.round((1f - easeOutBack(su)) * 48f);
		int sa = (int) (255 * fade * Mth.m_14036_((t - 40L) / 150f, 0f, 1f));
		if (sa > 4) {
			int kk = Math.max(1, Math.round(ks * beat));
			glow(g, cx, top + hb / 2, Math.round(hb * 0.9f), (int) (90 * fade * Mth.m_14036_(su * 2f, 0f, 1f)),
					0xCFEFFF);
			for (int pass = 0; pass < 2; pass++) {
				int o = (pass == 0) ? 1 : 0;
				for (int row = 0; row < STAR.length; row++)
					for (int col = 0; col < 9; col++) {
						if (STAR[row].charAt(col) == '.') continue;
						int color;
						if (pass == 0) color = argb(sa, 0x1B3B5A); // shadow
						else
							color = argb(sa, (row < 5 && col > 2 && col < 6) ? 0xFFFFFF : 0x6BD0FF);
						int x = left + col * kk + o;
						int y = top + row * kk + o;
						g.m_280509_(x, y, x + kk, y + kk, color);
					}
			}
			if (su >= 1f) {
				// A sparkle sweeps across the star during the first 45% of each 1400 ms cycle and
				// rests for the remainder.
				float sweep = (el % 1400L) / 1400f;
				if (sweep < 0.45f) {
					int sx = left + Math.round((sweep / 0.45f) * wb);
					sparkle(g, sx, top + hb / 2, 4, (int) (220 * fade));
				}
				// Tip sparkles sit at column 0 and column 8 on row 3, and at column 4 on row 0.
				for (int i = 0; i < 3; i++) {
					int tw = (int) ((130 + 125 * Math.sin(el * 0.01 + i * 2.3)) * fade);
					sparkle(g, left + (i == 0 ? 0 : (i == 1 ? 4 : 8)) * kk + kk / 2,
							top + (i == 1 ? 0 : 3 * kk), 3, tw);
				}
			}
		}

		// Six sparkles orbit the node once t passes 220 ms, fading in over 400 ms; any sparkle
		// with alpha of 8 or less is skipped.
		if (t > 220) {
			float oin = Mth.m_14036_((t - 220L) / 400f, 0f, 1f);
			for (int i = 0; i < 6; i++) {
				double a = el * 0.0016 + i * Math.PI * 2 / 6;
				double rr = (r + 14 + 3 * Math.sin(el * 0.005 + i)) * Draw.scaleOf(shape);
				int tw = (int) ((100 + 155 * Math.sin(el * 0.009 + i * 1.3)) * fade * oin);
				if (tw > 8)
					sparkle(g, cx + (int) Math.round(Math.cos(a) * rr),
							cy + (int) Math.round(Math.sin(a) * rr), 2 + i % 2, tw);
			}
		}

		// Forty-eight confetti pieces launch in twelve waves 55 ms apart, starting 80 ms after
		// impact; each lives 2400 ms and starts within ±1.2 rad of straight up.
		for (int i = 0; i < 48; i++) {
			long ct = t - 80L - (i % 12) * 55L;
			if (ct < 0) continue;
			float life = Mth.m_14036_(ct / 2400f, 0f, 1f);
			if (life >= 1f) continue;
			double ang = -Math.PI / 2 + ((i * 37 % 100) / 100f - 0.5f) * 2.4f; // upward spread
			float sp = 0.1f + (i % 5) * 0.03f;
			float x = cx + (float) Math.cos(ang) * sp * ct * (1f - 0.35f * life)
					+ (float) Math.sin(ct * 0.006 + i) * 6f; // rüzgâr sallantısı
			// A gravity term of 0.00016 × ct² pulls each piece down; for i 0 at ct 1000, the lift
			// is -36 px and the gravity +160 px, so the piece is about 124 px below its start.
			float y = cy - (int) sr * 0.4f + (float) Math.sin(ang) * sp * ct + 0.00016f * ct * ct;
			int a = (int) (245 * (1f - life * life) * fade);
			if (a <= 4) continue;
			float flip = (float) Math.abs(Math.cos(ct * 0.012 + i * 1.9)); // yelpaze kapanıp açılması
			int cw = Math.max(1, Math.round((i % 3 == 0 ? 3f : 2f) * (0.25f + 0.75f * flip)));
			int ch = (i % 3 == 0) ? 3 : 2;
			g.m_280509_(Math.round(x) - cw, Math.round(y) - ch, Math.round(x) + cw, Math.round(y) + ch,
					argb(a, CONFETTI[i % CONFETTI.length]));
		}
	}

}
