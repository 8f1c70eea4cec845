package org.example.upgraderHard.hardupgrade.mixin;

import java.util.ArrayList;
import java.util.Iterator;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MilkImmunityMixin {

    /**
     * Injecting at the head and cancelling replaces the whole method, so the original clearing
     * logic never runs.
     */
    @Inject(method = "removeAllEffects", at = @At("HEAD"), cancellable = true)
    private void protectPermanentEffects(CallbackInfoReturnable<Boolean> cir) {
        // The cast goes through Object because the mixin class is not a LivingEntity subtype at
        // compile time.
        LivingEntity entity = (LivingEntity)(Object)this;
        // Iterate over a copy, since removing an effect modifies the active effect collection
        Iterator<MobEffectInstance> it = new ArrayList<>(entity.m_21220_()).iterator();
        boolean removed = false;
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            // A duration of -1 marks a permanent effect, which milk must not clear
            if (effect.m_19557_() != -1) {
                removed |= entity.m_21195_(effect.m_19544_());
            }
        }
        // Setting a return value cancels the original method; callers learn whether any effect
        // was removed.
        cir.setReturnValue(removed);
    }
}
