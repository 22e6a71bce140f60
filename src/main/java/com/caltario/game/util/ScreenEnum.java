/*
 * Maps each named screen to a factory that builds that screen for a given CaltaRio instance, so
 * callers can choose a screen by constant instead of by constructor.
 */
package com.caltario.game.util;

import com.caltario.game.AbstractScreen;
import com.caltario.game.CaltaRio;
import com.caltario.game.CircuitEditorScreen;
import com.caltario.game.SavesScreen;

public enum ScreenEnum {
	CIRCUIT_EDITOR {
		@Override
		public AbstractScreen getScreen(CaltaRio caltaRio) {
			return new CircuitEditorScreen(caltaRio);
		}
	},
	SAVES_MENU {
		@Override
		public AbstractScreen getScreen(CaltaRio caltaRio) {
			return new SavesScreen(caltaRio);
		}
	};
	/**
	 * Both constants override this with a new instance, so every call returns a fresh screen
	 * rather than a shared one.
	 */
	public abstract AbstractScreen getScreen(CaltaRio caltaRio);
}
