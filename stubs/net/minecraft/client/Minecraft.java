// Stand-in for Minecraft's Minecraft: only what cydaro calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client: its player, level, open screen, font, toasts, sounds and textures; GUI 640 x 360. */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    /** The entity under the crosshair, if any. */
    public Entity f_91076_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();

    private final Window window = new Window(640, 360);
    private final ToastComponent toasts = new ToastComponent(this);
    private final SoundManager sounds = new SoundManager();
    private final TextureManager textures = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;
    private double mouseX, mouseY;

    public static Minecraft m_91087_() {
        return instance;
    }

    public static void setInstance(Minecraft mc) {
        instance = mc;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** The integrated server; null when joined to a remote one. */
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    public Window m_91268_() {
        return window;
    }

    public ToastComponent m_91300_() {
        return toasts;
    }

    public SoundManager m_91106_() {
        return sounds;
    }

    public TextureManager m_91097_() {
        return textures;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** Closes the open screen (removed), then opens and inits the new one at the GUI size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.getGuiScaledHeight());
        }
    }

    /** Opens the player's inventory: the creative one in creative mode. */
    public void openInventory() {
        boolean creative = f_91072_ != null && f_91072_.m_105295_().m_46408_();
        m_91152_(creative ? new CreativeModeInventoryScreen(f_91074_) : new InventoryScreen(f_91074_));
    }

    // host input --------------------------------------------------------------

    private static int modifiers() {
        int m = 0;
        if (Screen.m_96638_()) {
            m |= 1;
        }
        if (Screen.m_96637_()) {
            m |= 2;
        }
        return m;
    }

    /** A key press: to the open screen, else to the key mappings bound to it. */
    public void keyPress(int key) {
        InputConstants.DOWN.add(key);
        try {
            if (f_91080_ != null) {
                f_91080_.m_7933_(key, 0, modifiers());
            } else {
                KeyMapping.click(key);
            }
        } finally {
            InputConstants.DOWN.remove(key);
        }
    }

    /** Typed characters, one by one, to the open screen. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (f_91080_ != null) {
                f_91080_.m_5534_(c, modifiers());
            }
        }
    }

    public void mousePress(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        Screen s = f_91080_;
        if (s != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button))) {
            s.m_6375_(x, y, button);
        }
    }

    public void mouseRelease(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        Screen s = f_91080_;
        if (s != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(s, x, y, button))) {
            s.m_6348_(x, y, button);
        }
    }

    /** The mouse held and moved from the last position to (x, y). */
    public void mouseDrag(double x, double y, int button) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen s = f_91080_;
        if (s != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(s, x, y, button, dx, dy))) {
            s.m_7979_(x, y, button, dx, dy);
        }
    }

    public void mouseScroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) {
            f_91080_.m_6050_(x, y, amount);
        }
    }

    /** One frame of the open screen (mouse where it was last); its draws are in the result. */
    public GuiGraphics renderScreen() {
        GuiGraphics g = new GuiGraphics();
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, 0f);
        }
        return g;
    }
}
