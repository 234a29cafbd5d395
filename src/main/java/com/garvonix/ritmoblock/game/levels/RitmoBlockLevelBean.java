package com.garvonix.ritmoblock.game.levels;

/**
 * One level of a level list (res/raw JSON, read with Gson, so field names are the JSON keys).
 * A level is cleared when every enabled target is beaten.
 */
public class RitmoBlockLevelBean {

    // Objetivos del nivel
    public boolean targetPoints;
    public boolean targetCombo;
    public boolean targetLife;
    public boolean targetMaxFails;

    // Valor a superar de cada objetivo
    public int needPoints;
    public int needCombo;
    public int needLife;
    public int needMaxFails;

    /**
     * Added to the difficulty's tick speed in ms: negative is faster.
     */
    public int speed;

    // Bloques inversos: todos o al azar
    public boolean inverseTotal;
    public boolean inverseRandom;

    // Color de los bloques (ARGB), o uno al azar por bloque
    public boolean randomColor;
    public int color;

    /**
     * Count each block starts from. Must be above 0.
     */
    public int gameMaxCount;

    // Repeticion: bloques que piden varios toques
    public boolean repeatActive;
    public int repeatMax;
    public int repeatPercent;

    public boolean needPulsed;
    public int pulsedPercent;
}
