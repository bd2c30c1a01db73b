/*
 * Maps five AI difficulty levels to a thinking-time limit in seconds, and gives a lookup by that
 * limit and a readable label.
 */
package com.meldarex.game.enums;

public enum AILevelEnum {
	LEVEL_1(2),
	LEVEL_2(4),	// default
	LEVEL_3(6),
	LEVEL_4(8),
	LEVEL_5(10);
	
	public static final AILevelEnum defaultLevel = AILevelEnum.LEVEL_2;
	
	private int limitThinkingTime;
	
	private AILevelEnum(int limitThinkingTime) {
		this.limitThinkingTime = limitThinkingTime;
	}
	
	public int getLimitThinkingTime() {
		return limitThinkingTime;
	}
	
	/**
	 * Walks the constants in order and returns the first whose limit matches; a value no level
	 * uses, such as 5, returns null rather than a default.
	 */
	public static AILevelEnum getEnum(int limitThinkingTime) {
		for (AILevelEnum aiLevel : values()) {
			if (aiLevel.getLimitThinkingTime() == limitThinkingTime) {
				return aiLevel;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return String.format("%s (limit thinking time: %s seconds)", name(), limitThinkingTime);
	}
}
