/*
 * Turns data decoded from network packets into client-side effects: a quest toast built from an
 * icon, sound and volume settings, and the reward chest animation fed with rewards parsed back
 * from JSON.
 */
package com.cydaro.client;

import com.cydaro.client.gui.ChestFx;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.data.QuestTexts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** Acciones del cliente que se lanzan al recibir paquetes de red. */
public class ClientHooks {

    /**
     * The icon string is resolved to an item through QuestTexts.item and wrapped in a stack for
     * the toast.
     */
    public static void showToast(String name, String icon, int mode, String sound, int vol, int pitch) {
        Minecraft.m_91087_().m_91300_()
                .m_94922_(new QuestToast(name, new ItemStack(QuestTexts.item(icon)), mode, sound,
                        vol, pitch));
    }

    public static void claimed(String questId, List<String> rewardsJson,
                               List<Integer> picks, List<String> srcJson) {
        List<QuestFile.Reward> got = new ArrayList<>();
        for (String j : rewardsJson) got.add(QuestManager.fromJson(j, QuestFile.Reward.class));
        List<QuestFile.Reward> src = new ArrayList<>();
        // Null or empty entries become null instead of being skipped, so src keeps one slot per
        // srcJson entry in the same order.
        for (String j : srcJson) src.add(j == null || j.isEmpty() ? null
                : QuestManager.fromJson(j, QuestFile.Reward.class));
        ChestFx.start(questId, got, picks, src);
    }
}
