package com.garvonix.ritmoblock.game.levels;

import java.util.ArrayList;

/**
 * Root of a level file: {"levels":[...]}.
 */
public class RitmoBlockLevelBeanHelper {

    public ArrayList<RitmoBlockLevelBean> levels;
}
