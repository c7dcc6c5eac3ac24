/*
 * Stand-in for the publisher SDK's reward collection (the ad network's client, which can't be had
 * here): the rewards of one claim.
 */
package com.cybeto.sdk.common;

import java.util.ArrayList;

public class RewardCollection extends ArrayList<Reward> {
}
