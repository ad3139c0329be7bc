// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: DeferredRegister.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** The entry is made from its supplier once, when registration fires. */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>();
        entries.add(() -> registry.register(modid + ":" + name, object.value = supplier.get()));
        return object;
    }

    public void register(IEventBus modBus) { modBus.addListener(this::addEntries); }

    private void addEntries(RegisterEvent event) { entries.forEach(Runnable::run); }
}
