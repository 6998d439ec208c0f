/*
 * Shows a text input field as a vertical layout with an edit text inside a TextInputLayout, an
 * optional icon and an error line, all kept in step with an InputField. init inflates field_input
 * and binds the views. It then sets margins, line mode, input type, password masking, enabled
 * state, value, hint, label, error, icon and theme, and wires the focus, text and editor
 * listeners. Typed text goes to the OnValueChangeListener and out through the field's event
 * dispatcher. Changes to the field arrive as FieldProperty values through subscribe, and each one
 * re-reads a single part of the field. Autocomplete fields cannot take focus and open an
 * AutocompleteDialog on tap instead.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.AutocompleteDialog;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.enums.CardTheme;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.InputField;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.helpers.StringUtils;
import co.taltevio.weltalia.helpers.ViewHelper;
import co.taltevio.weltalia.interfaces.OnInputChangedListener;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.utils.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

@SuppressLint("ViewConstructor")
public class InputView extends LinearLayout {

	@BindView(R.id.inputEditText)
	TextInputEditText inputEditText;

	@BindView(R.id.inputLayout)
	TextInputLayout inputLayout;

	@BindView(com.weltalia.man.R.id.iconView)
	PresenterImageView iconView;

	@BindView(R.id.errorView)
	android.widget.TextView errorView;

	private final InputField inputField;
	/**
	 * Receives every text change from the edit text; the creator of the view supplies it
	 * separately from the field.
	 */
	private final OnValueChangeListener<String> onValueChangeListener;

	public InputView(Context context, InputField inputField, OnValueChangeListener<String> onValueChangeListener) {
		super(context);

		this.inputField = inputField;
		this.onValueChangeListener = onValueChangeListener;

		init();
	}

	private void applyEnabled(boolean enabled) {
		// A disabled input is drawn at half opacity as well as being disabled.
		inputEditText.setAlpha(enabled ? 1f : 0.5f);
		inputEditText.setEnabled(enabled);
		// ViewUtils skips disabled views when looking for the next field to focus, so read-only
		// and autocomplete inputs are never chosen.
		setEnabled(enabled && !inputField.isAutocompleteField());
	}

	private void applyErrorTint(String error) {
		final int colorFocused;
		final int colorNormal;

		if (StringUtils.isNotEmpty(error)) {
			colorFocused = R.color.error;
			colorNormal = R.color.error;
		} else {
			colorFocused = R.color.secondary;
			colorNormal = R.color.input_field_normal;
		}

		// A ColorStateList uses the first state set that matches, so the focused entry must come
		// first; the empty set matches any state and covers everything else.
		int[][] states = new int[][]{
			new int[]{android.R.attr.state_focused},
			new int[]{}
		};

		int[] colors = new int[]{
			ContextCompat.getColor(getContext(), colorFocused),
			ContextCompat.getColor(getContext(), colorNormal),
		};

		final ColorStateList stateList = new ColorStateList(states, colors);

		ViewCompat.setBackgroundTintList(inputEditText, stateList);
	}

	private void applyIconPadding(boolean hasIconPadding) {
		// Only a hidden icon is changed: INVISIBLE keeps its space and GONE removes it. A visible
		// icon is left as it is.
		if (iconView.getVisibility() != VISIBLE) {
			iconView.setVisibility(hasIconPadding ? INVISIBLE : GONE);
		}
	}

	private void displayError(String error) {
		errorView.setVisibility(StringUtils.isNotEmpty(error) ? VISIBLE : GONE);
		errorView.setText(error);

		applyErrorTint(error);
	}

	private void displayIcon(FilePresenter presenter) {
		if (presenter != null) {
			iconView.setPresenter(presenter);
			iconView.setVisibility(VISIBLE);
		} else {
			// Without an icon, iconPadding decides between keeping the icon's space (INVISIBLE)
			// and collapsing it (GONE).
			iconView.setVisibility(inputField.getIconPadding() ? View.INVISIBLE : View.GONE);
		}
	}

	private void displayLabel(String label) {
		// For an empty label the floating hint of the TextInputLayout is turned off.
		inputLayout.setHintEnabled(StringUtils.isNotEmpty(label));

		inputLayout.setHint(label);
	}

	private void displayPlaceholder(String placeholder) {
		boolean hasLabel = StringUtils.isNotEmpty(inputField.getLabel());

		// The placeholder shows only while the input has focus or when there is no label; an
		// unfocused input with a label gets an empty hint, leaving the label as the only hint
		// text.
		if (inputEditText.hasFocus() || !hasLabel) {
			inputEditText.setHint(placeholder);
		} else {
			inputEditText.setHint("");
		}
	}

	private void displayValue(String value) {
		inputEditText.setText(value);
	}

	private void init() {
		inflate(getContext(), R.layout.field_input, this);

		setOrientation(VERTICAL);

		ButterKnife.bind(this);

		initLayoutParams();
		ViewUtils.subscribeWhileAttached(this, this::subscribe);

		inputEditText.setSingleLine(!inputField.isMultiLine());
		inputEditText.setInputType(inputField.getInputType());

		// Typeface and masking are set after setInputType, so the input type does not replace
		// them.
		if (inputField.isPasswordFieldType()) {
			inputEditText.setTypeface(Typeface.DEFAULT);
			inputEditText.setTransformationMethod(new PasswordTransformationMethod());
		}

		applyEnabled(inputField.isEnabled());
		displayValue(inputField.getValue());
		displayPlaceholder(inputField.getPlaceholder());
		displayLabel(inputField.getLabel());

		inputEditText.setEnabled(inputField.isEnabled());
		setVisibility(inputField.getVisibility());
		displayError(inputField.getError());
		displayIcon(inputField.getJavaIcon());
		applyIconPadding(inputField.getIconPadding());

		// Autocomplete inputs cannot take focus and bring up no keyboard; a tap opens the dialog,
		// and the initial focus request is skipped.
		if (inputField.isAutocompleteField()) {
			inputEditText.setFocusable(false);
			inputEditText.setFocusableInTouchMode(false);
			inputEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AutocompleteDialog(getContext(), inputField).show();
				}
			});
		} else {
			requestFieldFocus(inputField.isFieldFocusRequested());
		}

		initListeners();
		// The theme is applied last, after all other setup of the edit text.
		applyTheme(inputField.getTheme());
	}

	private void applyTheme(CardTheme theme) {
		// A theme named "inverted", in any case, gives light text and underline; other themes
		// restore the defaults. The hint colour is set for every theme. theme must not be null.
		if ("inverted".equalsIgnoreCase(theme.name())) {
			inputEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_inverted));
			inputEditText.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.text_inverted), PorterDuff.Mode.SRC_IN);
		} else {
			inputEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_dark));
			inputEditText.getBackground().clearColorFilter();
		}
		inputEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
	}

	private void initLayoutParams() {
		final int verticalMargin = getResources().getDimensionPixelSize(R.dimen.separator_height_small);
		final int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.field_margin);
		// New params are created each time, with field_margin on both sides and
		// separator_height_small above and below.
		final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

		setLayoutParams(layoutParams);
	}

	private void initListeners() {
		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is refreshed on every focus change, because displayPlaceholder depends
				// on focus.
				displayPlaceholder(inputField.getPlaceholder());

				if (hasFocus) {
					InputView nextField = ViewUtils.getNextFocusableField(InputView.this);
					// The keyboard shows Next when another focusable input follows and Done
					// otherwise; this is worked out each time focus arrives.
					final int action = nextField != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;

					inputEditText.setImeOptions(action);

					// FOCUS and BLUR carry the edit text's current content.
					inputField.getEventDispatcher().dispatchEvent(Event.FOCUS, inputEditText.getText().toString());
				} else {
					inputField.getEventDispatcher().dispatchEvent(Event.BLUR, inputEditText.getText().toString());
				}
			}
		});

		inputEditText.addTextChangedListener(new OnInputChangedListener() {
			@Override
			public void onInputChanged(String text) {
				// Every text change is reported to the listener, which stores it, and then
				// dispatched as CHANGE_VALUE.
				onValueChangeListener.onValueChange(text);
				inputField.getEventDispatcher().dispatchEvent(Event.CHANGE_VALUE, text);
			}
		});

		// Only single-line inputs handle editor actions; multi-line inputs keep the default Enter
		// behaviour.
		if (!inputField.isMultiLine()) {
			inputEditText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
					InputView nextField = ViewUtils.getNextFocusableField(InputView.this);

					// KEYBOARD_ACTION carries the field's stored value, not the edit text's
					// content.
					inputField.getEventDispatcher().dispatchEvent(Event.KEYBOARD_ACTION, inputField.getValue());

					// Focus moves to the next input's edit text when there is one; on the last
					// input, focus is cleared and the keyboard hidden.
					if (nextField != null && nextField.inputEditText != null) {
						nextField.inputEditText.requestFocus();
					} else {
						clearFocus();
					}

					// Returning true consumes the action, so the default IME handling does not run
					// as well.
					return true;
				}

				private void clearFocus() {
					inputEditText.clearFocus();
					ViewHelper.hideKeyboard(getContext(), inputEditText);
				}
			});
		}
	}

	private void requestFieldFocus(boolean focusRequested) {
		// false does nothing; focus the input already holds is not removed.
		if (focusRequested) {
			inputEditText.requestFocus();
			ViewHelper.showKeyboard(getContext());
		}
	}

	private Disposable subscribe() {
		return inputField.getObservable()
			.subscribeWith(new DisposableObserver<FieldProperty>() {
				@Override
				public void onNext(FieldProperty property) {
					switch (property) {
						case VALUE:
							displayValue(inputField.getValue());
							break;
						case PLACEHOLDER:
							displayPlaceholder(inputField.getPlaceholder());
							break;
						case LABEL:
							displayLabel(inputField.getLabel());
							break;
						case HIDDEN:
							setVisibility(inputField.getVisibility());
							break;
						case READ_ONLY:
							applyEnabled(inputField.isEnabled());
							break;
						case FOCUS:
							requestFieldFocus(inputField.isFieldFocusRequested());
							break;
						case ERROR:
							displayError(inputField.getError());
							break;
						case ICON:
							displayIcon(inputField.getJavaIcon());
							break;
						case ICON_PADDING:
							applyIconPadding(inputField.getIconPadding());
							break;
						case STYLE:
							applyTheme(inputField.getTheme());
							break;
						default:
							Timber.w("[%s] property update not handled.", property);
					}
				}

				@Override
				public void onError(Throwable e) {
					// Errors are only logged; under the RxJava contract no onNext follows onError,
					// so the view stops following the field after that.
					Timber.e(e);
				}

				@Override
				public void onComplete() {
				}
			});
	}
}
