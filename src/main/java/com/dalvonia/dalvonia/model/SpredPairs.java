/*
 * Holds two exchange quotes for one coin and their spread; instances come from the Lombok builder.
 */
package com.dalvonia.dalvonia.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SpredPairs {

    private final ExchangePlatform firstExchangePlatform;

    private final ExchangePlatform secondExchangePlatform;

    private final String spreadPercentage;
}
