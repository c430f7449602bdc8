/*
 * Defines the mod's single network channel and every message that crosses it: quest JSON,
 * per-player progress, toasts, reward claims, advancement and structure lists, locate results and
 * image files go to the client, while actions, edits and image requests go to the server. The
 * server-side send helpers build one message, or a series of chunks, and address it to a single
 * player through PacketDistributor.PLAYER. register() binds each message class to a numeric id
 * together with its static encode, decode and handle methods, and Forge runs handle on the main
 * thread. Most client-bound handlers pass the decoded data to client classes through DistExecutor;
 * SyncData and SyncProgress call QuestManager and ClientProgress directly. The quest JSON is
 * gzipped and split into ordered chunks, which SyncData reassembles in static fields.
 */
package com.cydaro.net;

import com.cydaro.CydaRo;
import com.cydaro.client.ClientAdvancements;
import com.cydaro.client.ClientHooks;
import com.cydaro.client.ClientImageSync;
import com.cydaro.client.ClientStructures;
import com.cydaro.data.ClientProgress;
import com.cydaro.data.QuestFile;
import com.cydaro.data.QuestManager;
import com.cydaro.server.QuestLogic;
import com.cydaro.server.StructureLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class Net
{
    /**
     * Channel protocol version; both acceptance predicates compare the peer's version string with
     * V, so client and server must carry the same value to connect.
     */
    private static final String V = "9";
    /**
     * Length cap used when writing and reading the long strings in Claimed entries and in Edit
     * payloads; both sides use the same constant, so writer and reader limits always agree.
     */
    private static final int MAX = 262144;
    public static final SimpleChannel CH = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cydaro", "main"),
            () -> V, V::equals, V::equals);

    /**
     * Must run before any message is sent; ids are handed out in the order of these calls, so
     * reordering or inserting a registration changes the id of every later message on the wire.
     */
    public static void register()
    {
        // id++ gives SyncData id 0, SyncProgress 1 and so on, up to Located with id 11.
        int id = 0;
        CH.messageBuilder(SyncData.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncData::encode).decoder(SyncData::decode).consumerMainThread(SyncData::handle).add();
        CH.messageBuilder(SyncProgress.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncProgress::encode).decoder(SyncProgress::decode).consumerMainThread(SyncProgress::handle).add();
        CH.messageBuilder(Toast.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Toast::encode).decoder(Toast::decode).consumerMainThread(Toast::handle).add();
        CH.messageBuilder(Action.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Action::encode).decoder(Action::decode).consumerMainThread(Action::handle).add();
        CH.messageBuilder(Edit.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Edit::encode).decoder(Edit::decode).consumerMainThread(Edit::handle).add();
        CH.messageBuilder(ImgManifest.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ImgManifest::encode).decoder(ImgManifest::decode).consumerMainThread(ImgManifest::handle).add();
        CH.messageBuilder(ImgRequest.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ImgRequest::encode).decoder(ImgRequest::decode).consumerMainThread(ImgRequest::handle).add();
        CH.messageBuilder(ImgChunk.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ImgChunk::encode).decoder(ImgChunk::decode).consumerMainThread(ImgChunk::handle).add();
        CH.messageBuilder(Claimed.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Claimed::encode).decoder(Claimed::decode).consumerMainThread(Claimed::handle).add();
        CH.messageBuilder(AdvList.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AdvList::encode).decoder(AdvList::decode).consumerMainThread(AdvList::handle).add();
        CH.messageBuilder(StructList.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StructList::encode).decoder(StructList::decode).consumerMainThread(StructList::handle).add();
        CH.messageBuilder(Located.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Located::encode).decoder(Located::decode).consumerMainThread(Located::handle).add();
    }

    /**
     * ensure is called on the value taken from sp before dims() and entries() are read, and the
     * whole result goes out as one StructList without chunking.
     */
    public static void sendStructures(ServerPlayer sp)
    {
        StructureLocator.ensure(sp.f_8924_);
        CH.send(PacketDistributor.PLAYER.with(() -> sp),
                new StructList(StructureLocator.dims(), StructureLocator.entries()));
    }

    public static class StructList
    {
        final List<String> dims;
        final List<StructEntry> list;

        public StructList(List<String> dims, List<StructEntry> list)
        {
            this.dims = dims;
            this.list = list;
        }

        /**
         * Wire layout: dimension count and names, then entry count, then for each entry its id,
         * its own dimension count and those names; decode reads the same sequence.
         */
        static void encode(StructList m, FriendlyByteBuf b)
        {
            b.m_130130_(m.dims.size());
            for(String d : m.dims) b.m_130070_(d);
            b.m_130130_(m.list.size());
            for(StructEntry e : m.list)
            {
                b.m_130070_(e.id);
                b.m_130130_(e.dims.size());
                for(String d : e.dims) b.m_130070_(d);
            }
        }

        static StructList decode(FriendlyByteBuf b)
        {
            // Counts are clamped on read (256 dimensions, 20000 entries, 256 dimensions per
            // entry), so a large count cannot drive the loops or list growth without bound.
            int nd = Math.min(b.m_130242_(), 256);
            List<String> dims = new ArrayList<>();
            for(int i = 0; i < nd; i++) dims.add(b.m_130277_());
            int n = Math.min(b.m_130242_(), 20000);
            List<StructEntry> list = new ArrayList<>();
            for(int i = 0; i < n; i++)
            {
                String id = b.m_130277_();
                int k = Math.min(b.m_130242_(), 256);
                List<String> ds = new ArrayList<>();
                for(int j = 0; j < k; j++) ds.add(b.m_130277_());
                list.add(new StructEntry(id, ds));
            }
            return new StructList(dims, list);
        }

        static void handle(StructList m, Supplier<NetworkEvent.Context> ctx)
        {
            // Runs only on the client dist, where ClientStructures exists.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientStructures.receive(m.dims, m.list));
        }
    }

    /**
     * One structure id paired with the list of dimension names sent with it.
     */
    public record StructEntry(String id, List<String> dims)
    {
    }

    /**
     * Sends a locate result; ok and msg travel together with the structure id, the dimension name
     * and the x, y, z coordinates.
     */
    public static void sendLocated(ServerPlayer sp, boolean ok, String struct, String dim, int x, int y, int z, String msg)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new Located(ok, struct, dim, x, y, z, msg));
    }

    public static class Located
    {
        final boolean ok;
        final String struct;
        final String dim;
        final String msg;
        final int x;
        final int y;
        final int z;

        public Located(boolean ok, String struct, String dim, int x, int y, int z, String msg)
        {
            this.ok = ok;
            this.struct = struct;
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.msg = msg;
        }

        static void encode(Located m, FriendlyByteBuf b)
        {
            b.writeBoolean(m.ok);
            b.m_130070_(m.struct);
            b.m_130070_(m.dim);
            b.writeInt(m.x);
            b.writeInt(m.y);
            b.writeInt(m.z);
            b.m_130070_(m.msg);
        }

        static Located decode(FriendlyByteBuf b)
        {
            // Java evaluates constructor arguments left to right, so the reads happen in exactly
            // the order encode wrote them: ok, struct, dim, x, y, z, msg.
            return new Located(b.readBoolean(), b.m_130277_(), b.m_130277_(), b.readInt(), b.readInt(), b.readInt(), b.m_130277_());
        }

        static void handle(Located m, Supplier<NetworkEvent.Context> ctx)
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientStructures.located(m.ok, m.struct, m.dim, m.x, m.y, m.z, m.msg));
        }
    }

    public record AdvEntry(String id, Component title, ItemStack icon)
    {
    }

    /**
     * Collects every advancement whose display info is non-null and has either of the two checked
     * flags set, then sends the collection in batches of 150. Any Throwable during collection is
     * swallowed, so the player still receives whatever was gathered, possibly nothing.
     */
    public static void sendAdvancements(ServerPlayer sp)
    {
        List<AdvEntry> all = new ArrayList<>();
        try
        {
            for(Advancement adv : sp.f_8924_.m_129889_().m_136028_())
            {
                DisplayInfo d = adv.m_138320_();
                if(d != null && (d.m_14995_() || d.m_14996_()))
                {
                    all.add(new AdvEntry(adv.m_138327_().toString(), d.m_14977_(), d.m_14990_()));
                }
            }
        }
        catch(Throwable ignored) { }
        // Worked example: 320 entries give batches [0,150), [150,300) and [300,320), and only the
        // first carries reset=true. With zero entries the do-while still sends one empty AdvList
        // with reset=true.
        int i = 0;
        do
        {
            int end = Math.min(all.size(), i + 150);
            // subList is a view backed by all; copying it gives each message a list of its own.
            CH.send(PacketDistributor.PLAYER.with(() -> sp), new AdvList(i == 0, new ArrayList<>(all.subList(i, end))));
            i = end;
        }
        while(i < all.size());
    }

    public static class AdvList
    {
        final boolean reset;
        final List<AdvEntry> list;

        public AdvList(boolean reset, List<AdvEntry> list)
        {
            this.reset = reset;
            this.list = list;
        }

        static void encode(AdvList m, FriendlyByteBuf b)
        {
            b.writeBoolean(m.reset);
            b.m_130130_(m.list.size());
            for(AdvEntry e : m.list)
            {
                b.m_130070_(e.id);
                b.m_130083_(e.title);
                b.m_130055_(e.icon);
            }
        }

        static AdvList decode(FriendlyByteBuf b)
        {
            boolean reset = b.readBoolean();
            // The read clamp of 1000 sits above the 150 entries a batch carries.
            int n = Math.min(b.m_130242_(), 1000);
            List<AdvEntry> l = new ArrayList<>();
            for(int i = 0; i < n; i++)
            {
                l.add(new AdvEntry(b.m_130277_(), b.m_130238_(), b.m_130267_()));
            }
            return new AdvList(reset, l);
        }

        static void handle(AdvList m, Supplier<NetworkEvent.Context> ctx)
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientAdvancements.receive(m.reset, m.list));
        }
    }

    /**
     * Sends the quest JSON first and the player's progress second.
     */
    public static void sendAll(ServerPlayer sp)
    {
        sendJson(sp, QuestManager.getJson());
        sendProgress(sp);
    }

    /**
     * The progress tag is taken from QuestLogic.root(sp) and sent whole in one SyncProgress.
     */
    public static void sendProgress(ServerPlayer sp)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp),
                new SyncProgress(QuestLogic.root(sp).m_6426_()));
    }

    public static void sendToast(ServerPlayer sp, String name, String icon)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new Toast(name, icon, Toast.DONE));
    }

    /**
     * Unlike the name/icon overload, this one carries the quest's completion sound settings; a
     * null doneSound is sent as an empty string.
     */
    public static void sendToast(ServerPlayer sp, QuestFile.Quest q)
    {
        Toast t = new Toast(q.name, q.icon, Toast.DONE);
        t.sound = q.doneSound == null ? "" : q.doneSound;
        t.vol = q.doneSoundVol;
        t.pitch = q.doneSoundPitch;
        CH.send(PacketDistributor.PLAYER.with(() -> sp), t);
    }

    public static void sendFail(ServerPlayer sp, String name, String icon)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new Toast(name, icon, Toast.FAILED));
    }

    /**
     * The mode is sent as given, while the other helpers fix it to DONE, FAILED or READY.
     */
    public static void sendGoalToast(ServerPlayer sp, String name, String icon, int mode)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new Toast(name, icon, mode));
    }

    /**
     * Ready toasts reuse the quest's doneSound, doneSoundVol and doneSoundPitch fields.
     */
    public static void sendReady(ServerPlayer sp, QuestFile.Quest q)
    {
        Toast t = new Toast(q.name, q.icon, Toast.READY);
        t.sound = q.doneSound == null ? "" : q.doneSound;
        t.vol = q.doneSoundVol;
        t.pitch = q.doneSoundPitch;
        CH.send(PacketDistributor.PLAYER.with(() -> sp), t);
    }

    public static void sendReady(ServerPlayer sp, String name, String icon)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new Toast(name, icon, Toast.READY));
    }

    public static void sendClaimed(ServerPlayer sp, String questId, List<QuestFile.Reward> rewards, List<Integer> picks, List<QuestFile.Reward> src)
    {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new Claimed(questId, rewards, picks, src));
    }

    /**
     * pack compresses and splits the JSON once, and the parts are sent in index order, which
     * SyncData.handle depends on.
     */
    public static void sendJson(ServerPlayer sp, String json)
    {
        for(SyncData part : SyncData.pack(json)) CH.send(PacketDistributor.PLAYER.with(() -> sp), part);
    }

    public static class SyncData
    {
        /**
         * Bytes of compressed data per SyncData message.
         */
        static final int CHUNK = 30000;
        static final int MAX_CHUNKS = 4096; // ~120MB
        /**
         * Limit on decompressed size: 64 * 1024 * 1024 = 67,108,864 bytes.
         */
        static final int MAX_UNPACKED = 64 * 1024 * 1024;

        final int idx;
        final int total;
        final byte[] data;

        /**
         * Reassembly state shared by all incoming SyncData on this side: acc buffers the chunks
         * received so far and expected holds the next index accepted. Only one transfer can be in
         * progress at a time.
         */
        private static ByteArrayOutputStream acc;
        private static int expected;

        SyncData(int idx, int total, byte[] data)
        {
            this.idx = idx;
            this.total = total;
            this.data = data;
        }

        /**
         * Gzips the UTF-8 bytes of json and slices the result into CHUNK-sized parts. Example:
         * 65,000 compressed bytes give total = (65000 + 29999) / 30000 = 3, with parts of 30000,
         * 30000 and 5000 bytes; Math.max keeps total at least 1.
         */
        static List<SyncData> pack(String json)
        {
            byte[] gz;
            try
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The stream is closed before toByteArray so the gzip trailer is already written
                // into bytes; reading earlier would yield an incomplete archive.
                try(GZIPOutputStream gzip = new GZIPOutputStream(bytes))
                {
                    gzip.write(json.getBytes(StandardCharsets.UTF_8));
                }
                gz = bytes.toByteArray();
            }
            catch(IOException e)
            {
                // An IOException from the in-memory streams is rethrown unchecked, so callers
                // never receive a partial list.
                throw new RuntimeException(e);
            }
            int total = Math.max(1, (gz.length + CHUNK - 1) / CHUNK);
            List<SyncData> out = new ArrayList<>(total);
            for(int i = 0; i < total; i++)
            {
                // The last slice ends at gz.length, so it can be shorter than CHUNK.
                out.add(new SyncData(i, total, Arrays.copyOfRange(gz, i * CHUNK, Math.min(gz.length, (i + 1) * CHUNK))));
            }
            return out;
        }

        static void encode(SyncData m, FriendlyByteBuf b)
        {
            b.m_130130_(m.idx);
            b.m_130130_(m.total);
            b.m_130087_(m.data);
        }

        static SyncData decode(FriendlyByteBuf b)
        {
            // The value passed with the byte-array read is CHUNK + 64, that is 30064, a little
            // above the 30000-byte parts that pack produces.
            return new SyncData(b.m_130242_(), b.m_130242_(), b.m_130101_(CHUNK + 64));
        }

        static void handle(SyncData m, Supplier<NetworkEvent.Context> ctx)
        {
            // chunks must arrive in order; a gap drops the transfer
            if(m.total < 1 || m.total > MAX_CHUNKS || m.idx < 0 || m.idx >= m.total)
            {
                // Messages with an impossible total or an index outside 0..total-1 are ignored
                // without touching the transfer in progress.
                return;
            }
            // Index 0 always starts a fresh buffer, dropping any earlier partial transfer.
            if(m.idx == 0)
            {
                acc = new ByteArrayOutputStream();
                expected = 0;
            }
            // acc is null when no transfer is open. An out-of-order index also clears it, so the
            // remaining chunks of that transfer are ignored until the next index 0. Example:
            // chunks 0, 1, 3 arrive; at 3 expected is 2, so the transfer is dropped.
            if(acc == null || m.idx != expected)
            {
                acc = null;
                return;
            }
            acc.write(m.data, 0, m.data.length);
            expected++;
            // Keeps buffering until the chunk with index total-1 has been appended.
            if(expected < m.total) return;

            // acc is cleared before decompression, so a failure below leaves no stale buffer
            // behind.
            byte[] gz = acc.toByteArray();
            acc = null;
            try(GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(gz)))
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                int sum = 0;
                // Decompresses in 8 KiB blocks while keeping a running total; once the total
                // passes MAX_UNPACKED, handle returns without calling setJson.
                while((n = gzip.read(buf)) > 0)
                {
                    sum += n;
                    if(sum > MAX_UNPACKED) return; // unpacked size limit
                    out.write(buf, 0, n);
                }
                // The decoded UTF-8 text is handed to QuestManager.setJson only after the whole
                // stream has been read.
                QuestManager.setJson(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
            catch(IOException e)
            {
                CydaRo.LOGGER.error("World Quest: no se pudo leer el archivo de misiones recibido", e);
            }
        }
    }

    public static class SyncProgress
    {
        final CompoundTag tag;

        public SyncProgress(CompoundTag tag)
        {
            this.tag = tag;
        }

        static void encode(SyncProgress m, FriendlyByteBuf b)
        {
            b.m_130079_(m.tag);
        }

        static SyncProgress decode(FriendlyByteBuf b)
        {
            // A null tag from the read is replaced with an empty CompoundTag, so
            // ClientProgress.update never receives null.
            CompoundTag t = b.m_130260_();
            return new SyncProgress(t == null ? new CompoundTag() : t);
        }

        static void handle(SyncProgress m, Supplier<NetworkEvent.Context> ctx)
        {
            ClientProgress.update(m.tag);
        }
    }

    public static class Toast
    {
        /**
         * Mode codes; each is sent as a single byte.
         */
        public static final int DONE = 0;
        public static final int FAILED = 1;
        public static final int READY = 2;
        public static final int OPTIONAL = 3;
        public static final int UNLOCK = 4;
        final String name;
        final String icon;
        final int mode;
        /**
         * Sound defaults: an empty name with vol and pitch at 100, used whenever a send helper
         * leaves them unset.
         */
        String sound = "";
        int vol = 100;
        int pitch = 100;

        public Toast(String name, String icon, int mode)
        {
            this.name = name;
            this.icon = icon;
            this.mode = mode;
        }

        static void encode(Toast m, FriendlyByteBuf b)
        {
            b.m_130070_(m.name);
            b.m_130070_(m.icon);
            b.writeByte(m.mode);
            // The sound string is written with a cap of 300, and decode reads it with the same
            // 300.
            b.m_130072_(m.sound, 300);
            b.m_130130_(m.vol);
            b.m_130130_(m.pitch);
        }

        static Toast decode(FriendlyByteBuf b)
        {
            // Arguments are read left to right as name, icon and then the mode byte, matching
            // encode.
            Toast t = new Toast(b.m_130277_(), b.m_130277_(), b.readByte());
            t.sound = b.m_130136_(300);
            t.vol = b.m_130242_();
            t.pitch = b.m_130242_();
            return t;
        }

        static void handle(Toast m, Supplier<NetworkEvent.Context> ctx)
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientHooks.showToast(m.name, m.icon, m.mode, m.sound, m.vol, m.pitch));
        }
    }

    public static class Claimed
    {
        final String id;
        final List<String> json;
        final List<Integer> picks;
        /**
         * Built from the rewards and source list by the public constructor.
         */
        final List<String> src; // source reward per entry; "" = none

        /**
         * Turns each reward into JSON through QuestManager.toJson. src is aligned to rewards by
         * index: entry i holds the JSON of src.get(i) when that entry exists and is non-null, and
         * "" otherwise. Example: 3 rewards with a one-element src give [json, "", ""]. encode
         * reads picks.get(i) for every reward, so picks must be at least as long as rewards.
         */
        public Claimed(String id, List<QuestFile.Reward> rewards, List<Integer> picks, List<QuestFile.Reward> src)
        {
            this.id = id;
            json = new ArrayList<>();
            for(QuestFile.Reward r : rewards) json.add(QuestManager.toJson(r));
            this.picks = picks;
            this.src = new ArrayList<>();
            for(int i = 0; i < rewards.size(); i++)
            {
                this.src.add(i < src.size() && src.get(i) != null ? QuestManager.toJson(src.get(i)) : "");
            }
        }

        /**
         * Used by decode, where the strings are already JSON. The unused boolean is required,
         * because without it both constructors would erase to the same signature (String, List,
         * List, List).
         */
        private Claimed(String id, List<String> json, List<Integer> picks, List<String> src, boolean raw)
        {
            this.id = id;
            this.json = json;
            this.picks = picks;
            this.src = src;
        }

        static void encode(Claimed m, FriendlyByteBuf b)
        {
            b.m_130070_(m.id);
            b.m_130130_(m.json.size());
            for(int i = 0; i < m.json.size(); i++)
            {
                b.m_130072_(m.json.get(i), MAX);
                // Each pick is written plus one and decode subtracts one, so -1 travels as 0 and
                // comes back as -1.
                b.m_130130_(m.picks.get(i) + 1);
                b.m_130072_(m.src.get(i), MAX);
            }
        }

        static Claimed decode(FriendlyByteBuf b)
        {
            String id = b.m_130277_();
            int n = b.m_130242_();
            List<String> json = new ArrayList<>();
            List<Integer> picks = new ArrayList<>();
            List<String> src = new ArrayList<>();
            for(int i = 0; i < n; i++)
            {
                json.add(b.m_130136_(MAX));
                picks.add(b.m_130242_() - 1);
                src.add(b.m_130136_(MAX));
            }
            return new Claimed(id, json, picks, src, true);
        }

        static void handle(Claimed m, Supplier<NetworkEvent.Context> ctx)
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.claimed(m.id, m.json, m.picks, m.src));
        }
    }

    public static class Edit
    {
        final String action;
        final String payload;

        public Edit(String action, String payload)
        {
            this.action = action;
            this.payload = payload;
        }

        static void encode(Edit m, FriendlyByteBuf b)
        {
            b.m_130070_(m.action);
            b.m_130072_(m.payload, MAX);
        }

        static Edit decode(FriendlyByteBuf b)
        {
            return new Edit(b.m_130277_(), b.m_130136_(MAX));
        }

        /**
         * Does nothing unless the sender exists and both checks on it, m_20310_(2) and m_7500_(),
         * pass. It then applies the edit, saves it, packs the new JSON once and sends the same
         * parts to every player in the list, so compression is not repeated per player. Afterwards
         * it calls ImageSync.broadcastIfChanged with true.
         */
        static void handle(Edit m, Supplier<NetworkEvent.Context> ctx)
        {
            ServerPlayer sp = ctx.get().getSender();
            if(sp == null || !sp.m_20310_(2) || !sp.m_7500_()) return;
            QuestManager.applyEdit(m.action, m.payload);
            QuestManager.saveToDisk();
            List<SyncData> parts = SyncData.pack(QuestManager.getJson());
            for(ServerPlayer p : sp.m_20194_()
                    .m_6846_()
                    .m_11314_())
            {
                for(SyncData part : parts) CH.send(PacketDistributor.PLAYER.with(() -> p), part);
            }
            ImageSync.broadcastIfChanged(sp.m_20194_(), true);
        }
    }

    public static class ImgManifest
    {
        final List<ImageSync.Entry> list;

        public ImgManifest(List<ImageSync.Entry> list)
        {
            this.list = list;
        }

        /**
         * Each entry is written as dir (cap 64), name (cap 160) and then two longs, size and mod;
         * decode reads them with the same caps and in the same order.
         */
        static void encode(ImgManifest m, FriendlyByteBuf b)
        {
            b.m_130130_(m.list.size());
            for(ImageSync.Entry e : m.list)
            {
                b.m_130072_(e.dir(), 64);
                b.m_130072_(e.name(), 160);
                b.writeLong(e.size());
                b.writeLong(e.mod());
            }
        }

        static ImgManifest decode(FriendlyByteBuf b)
        {
            // The entry count is clamped to 4000 on read.
            int n = Math.min(b.m_130242_(), 4000);
            List<ImageSync.Entry> l = new ArrayList<>();
            for(int i = 0; i < n; i++)
            {
                l.add(new ImageSync.Entry(b.m_130136_(64), b.m_130136_(160), b.readLong(), b.readLong()));
            }
            return new ImgManifest(l);
        }

        static void handle(ImgManifest m, Supplier<NetworkEvent.Context> ctx)
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientImageSync.onManifest(m.list));
        }
    }

    public static class ImgRequest
    {
        final String dir;
        final String name;

        public ImgRequest(String dir, String name)
        {
            this.dir = dir;
            this.name = name;
        }

        static void encode(ImgRequest m, FriendlyByteBuf b)
        {
            b.m_130072_(m.dir, 64);
            b.m_130072_(m.name, 160);
        }

        static ImgRequest decode(FriendlyByteBuf b)
        {
            return new ImgRequest(b.m_130136_(64), b.m_130136_(160));
        }

        /**
         * Requests without a sender are dropped; otherwise the sending player and the requested
         * dir and name go to ImageSync.serve.
         */
        static void handle(ImgRequest m, Supplier<NetworkEvent.Context> ctx)
        {
            ServerPlayer sp = ctx.get().getSender();
            if(sp == null) return;
            ImageSync.serve(sp, m.dir, m.name);
        }
    }

    /**
     * One piece of an image file: index and total tell ClientImageSync.onChunk where this piece
     * belongs, and mod travels with every piece.
     */
    public static class ImgChunk
    {
        final String dir;
        final String name;
        final long mod;
        final int index;
        final int total;
        final byte[] data;

        public ImgChunk(String dir, String name, long mod, int i, int total, byte[] data)
        {
            this.dir = dir;
            this.name = name;
            this.mod = mod;
            this.index = i;
            this.total = total;
            this.data = data;
        }

        static void encode(ImgChunk m, FriendlyByteBuf b)
        {
            b.m_130072_(m.dir, 64);
            b.m_130072_(m.name, 160);
            b.writeLong(m.mod);
            b.m_130130_(m.index);
            b.m_130130_(m.total);
            b.m_130087_(m.data);
        }

        static ImgChunk decode(FriendlyByteBuf b)
        {
            // The read order matches encode: dir, name, mod, index, total and then the data, read
            // with the value 31_024.
            return new ImgChunk(b.m_130136_(64), b.m_130136_(160), b.readLong(), b.m_130242_(), b.m_130242_(), b.m_130101_(31_024));
        }

        static void handle(ImgChunk m, Supplier<NetworkEvent.Context> ctx)
        {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientImageSync.onChunk(m.dir, m.name, m.mod, m.index, m.total, m.data));
        }
    }

    public static class Action
    {
        final String action;
        final String id;

        public Action(String action, String id)
        {
            this.action = action;
            this.id = id;
        }

        static void encode(Action m, FriendlyByteBuf b)
        {
            b.m_130070_(m.action);
            b.m_130070_(m.id);
        }

        static Action decode(FriendlyByteBuf b)
        {
            return new Action(b.m_130277_(), b.m_130277_());
        }

        /**
         * Dispatches on the exact action string; unknown strings do nothing. id is passed through
         * unchanged to the QuestLogic method chosen, and for "locate" it goes to
         * StructureLocator.locate.
         */
        static void handle(Action m, Supplier<NetworkEvent.Context> ctx)
        {
            ServerPlayer sp = ctx.get().getSender();
            if(sp == null) return;
            if(m.action.equals("accept")) QuestLogic.accept(sp, m.id);
            else if(m.action.equals("abandon")) QuestLogic.abandon(sp, m.id);
            else if(m.action.equals("fxseen")) QuestLogic.fxSeen(sp, m.id);
            else if(m.action.equals("claim")) QuestLogic.claim(sp, m.id);
            else if(m.action.equals("claim_done")) QuestLogic.claimDone(sp, m.id);
            else if(m.action.equals("claim_opt")) QuestLogic.claimOptional(sp, m.id);
            else if(m.action.equals("locate")) StructureLocator.locate(sp, m.id);
        }
    }
}
