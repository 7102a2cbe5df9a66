/*
 * Lists the coins the scheduler reports on, in the order their messages are sent.
 */
package com.dalvonia.dalvonia.model.coins;

import lombok.Getter;

@Getter
public enum Coin {

    BITCOIN("bitcoin","Bitcoin"),
    ETHEREUM("ethereum","Ethereum"),
    XRP("ripple", "XRP"),
    CARDANO("cardano", "Cardano"),
    SOLANA("solana", "Solana"),
    DOGECOIN("dogecoin", "Dogecoin"),
    TRON("tron", "Tron"),
    POLKADOT("polkadot", "Polkadot"),
    POLYGON("matic-network", "Polygon"),
    LITECOIN("litecoin", "Litecoin");

    /**
     * Identifier substituted into the apiUrl template, e.g. POLYGON requests with matic-network.
     */
    private final String value;
    /**
     * Display name for messages and logs; its Lombok getter getName() is separate from
     * Enum.name().
     */
    private final String name;

    Coin(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
