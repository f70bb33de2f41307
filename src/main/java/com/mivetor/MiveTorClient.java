/*
 * Prepares the client by emptying the shared definition map, so no definitions exist until the
 * server sends them over the network.
 */
package com.mivetor;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class MiveTorClient {

    @OnlyIn(Dist.CLIENT)
    public static void initClient() {
        loadDefinitions();
    }

    @OnlyIn(Dist.CLIENT)
    public static void loadDefinitions() {
        MiveTor.DEFINITIONS.clear();
        System.out.println("[MiveTor] Client inizializzato in modalità 'No-File'.");
        System.out.println("[MiveTor] In attesa di definizioni dal server via rete...");
    }
}
