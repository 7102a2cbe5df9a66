package com.dalvonia.dalvonia.model;

import lombok.Builder;
import lombok.Data;

/**
 * One exchange as read from the header text of the spread table.
 */
@Data
@Builder
public class ExchangePlatform {

    private final String name;

    /**
     * The price as text without the dollar sign, e.g. 100.5.
     */
    private final String price;

    /**
     * The trading pair shown beside the exchange's name, e.g. BTC/USDT.
     */
    private final String exchangeRate;
}
