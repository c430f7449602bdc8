/*
 * Builds, once per server instance, a list of structures paired with the dimensions whose biomes
 * can host them, and finds the nearest instance of a chosen structure for an operator. ensure
 * fills the cache by intersecting each structure's biome set with each level's biome set, and
 * entries and dims hand out copies of the result. locate parses a "structure|dimension" payload,
 * runs the chunk generator's search limited to that one structure, and sends exactly one located
 * reply on every exit path.
 */
package com.cydaro.server;

import com.mojang.datafixers.util.Pair;
import com.cydaro.L;
import com.cydaro.net.Net;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

// Localizar una estructura. Usamos el buscador nativo del generador de chunks, restringido a la
// dimension elegida. Cacheado POR INSTANCIA DE SERVIDOR. El listado de estructuras ya VIENE FILTRADO
// por dimension (se intersecan los biomas de la estructura con los de la dimension), asi el
// picker solo ofrece combinaciones posibles. Si la busqueda falla -> "pon las coordenadas a mano".
public class StructureLocator {
    /**
     * A weak reference lets the cache recognise its server by identity without keeping a stopped
     * server alive; invalidate clears it so the next ensure rebuilds.
     */
    private static WeakReference<MinecraftServer> cachedFor = new WeakReference<>(null);
    /**
     * Replaced as a whole in ensure and never changed in place, so the copies returned to callers
     * cannot disturb it.
     */
    private static List<Net.StructEntry> entries = new ArrayList<>();
    private static List<String> dims = new ArrayList<>();

    public static synchronized void invalidate() { cachedFor = new WeakReference<>(null); }

    // Construye (una vez por servidor) el listado filtrado por dimension.
    public static synchronized void ensure(MinecraftServer server) {
        if (cachedFor.get() == server) return;
        List<Net.StructEntry> out = new ArrayList<>();
        List<String> dl = new ArrayList<>();
        try {
            Registry<Structure> reg = server.m_206579_().m_175515_(Registries.f_256944_);
            List<ServerLevel> levels = new ArrayList<>();
            List<Set<Holder<Biome>>> biomes = new ArrayList<>();
            for (ServerLevel l : server.m_129785_()) {
                // The biome set is fetched first, so a level whose lookup throws is skipped before
                // anything is added, and levels and biomes keep matching indexes for the loop
                // below.
                try {
                    biomes.add(l.m_7726_().m_8481_().m_62218_().m_207840_());
                    levels.add(l);
                    dl.add(l.m_46472_().m_135782_().toString());
                } catch (Throwable ignored) { }
            }
            for (Map.Entry<ResourceKey<Structure>, Structure> e : reg.m_6579_()) {
                List<String> ok = new ArrayList<>();
                try {
                    Structure s = e.getValue();
                    for (int i = 0; i < levels.size(); i++) {
                        boolean any = false;
                        for (Holder<Biome> b : biomes.get(i)) {
                            // One shared biome is enough to make the dimension valid, so the scan
                            // stops at the first match.
                            if (s.m_226559_().m_203333_(b)) { any = true; break; }
                        }
                        if (any) ok.add(levels.get(i).m_46472_().m_135782_().toString());
                    }
                } catch (Throwable ignored) { }
                // Structures that fit no dimension are dropped, so the picker only offers
                // combinations that can exist.
                if (!ok.isEmpty()) out.add(new Net.StructEntry(e.getKey().m_135782_().toString(), ok));
            }
        } catch (Throwable ignored) { }
        // The result is stored even when the outer lookup failed, so the server is marked as
        // cached with partial or empty lists and is not retried until invalidate.
        entries = out; dims = dl; cachedFor = new WeakReference<>(server);
    }

    public static synchronized List<Net.StructEntry> entries() { return new ArrayList<>(entries); }
    public static synchronized List<String> dims() { return new ArrayList<>(dims); }

    public static void locate(ServerPlayer sp, String payload) {
        if (!sp.m_20310_(2)) { Net.sendLocated(sp, false, "", "", 0, 0, 0, L.pack("Solo los operadores pueden usar el localizador.")); return; }
        // For example "a:x|b:y" gives the structure id "a:x" and the dimension id "b:y"; any
        // further fields are ignored.
        String[] parts = payload == null ? new String[0] : payload.split("\\|");
        ResourceLocation sid = parts.length > 0 ? ResourceLocation.m_135820_(parts[0]) : null;
        ResourceLocation did = parts.length > 1 ? ResourceLocation.m_135820_(parts[1]) : null;
        // An id that fails to parse comes back as null and is rejected here, before any world
        // access.
        if (sid == null || did == null) { Net.sendLocated(sp, false, "", "", 0, 0, 0, L.pack("Elige una estructura y una dimensión válidas.")); return; }
        String sName = sid.toString(), dName = did.toString();
        try {
            ServerLevel lvl = sp.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, did));
            if (lvl == null) { Net.sendLocated(sp, false, sName, dName, 0, 0, 0, L.pack("La dimensión %s no existe en este mundo.", dName)); return; }
            Registry<Structure> reg = lvl.m_9598_().m_175515_(Registries.f_256944_);
            Optional<Holder.Reference<Structure>> holder = reg.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, sid));
            if (!holder.isPresent()) { Net.sendLocated(sp, false, sName, dName, 0, 0, 0, L.pack("Esa estructura no existe en este mundo.")); return; }
            boolean here = sp.m_9236_() == lvl;
            // The search starts at the player's position only when the player is already in the
            // target dimension.
            BlockPos origin = here ? sp.m_20183_() : lvl.m_220360_();
            // The holder set holds just the requested structure, so no other structure can be
            // returned.
            Pair<BlockPos, Holder<Structure>> found = lvl.m_7726_().m_8481_()
                .m_223037_(lvl, HolderSet.m_205809_(new Holder[]{ holder.get() }), origin, 100, false);
            if (found == null) { Net.sendLocated(sp, false, sName, dName, 0, 0, 0, L.pack("No se encontró esa estructura cerca (radio de unos 1600 bloques). Prueba desde otro lugar.")); return; }
            BlockPos at = found.getFirst();
            // Only x and z of the found position are sent; y is the player's height in the same
            // dimension, otherwise a fixed 64.
            int y = here ? sp.m_146904_() : 64;
            Net.sendLocated(sp, true, sName, dName, at.m_123341_(), y, at.m_123343_(), "");
        } catch (Throwable t) {
            Net.sendLocated(sp, false, sName, dName, 0, 0, 0, L.pack("No se pudo buscar esa estructura (%s). Pon las coordenadas a mano.", t.getClass().getSimpleName()));
        }
    }
}
