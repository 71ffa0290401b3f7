package com.elvator.common;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class InputTouchFormActivity extends TouchFormActivity
  implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener
{
  protected Button mButton;
  private final List<EditText> mEditTexts = new ArrayList();

  protected abstract void onEditDone();

  protected void onEditPrevious()
  {
    onBackPressed();
  }

  public void onClick(View view)
  {
    onEditDone();
  }

  public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
  {
    boolean handled;
    // Done, Next and Search finish the edit. Done is excluded for multi-line text
    // fields (class TEXT plus the MULTI_LINE flag), so Enter there is not treated as
    // submit. A key's Enter comes here on its down and again on its up event: the edit is done on
    // the up (an IME action has no event).
    if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH)
        && (actionId != EditorInfo.IME_ACTION_DONE || ((InputType.TYPE_MASK_CLASS | InputType.TYPE_TEXT_FLAG_MULTI_LINE) & textview.getInputType())
            != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)))
    {
      if (keyevent == null || keyevent.getAction() == KeyEvent.ACTION_UP)
        onEditDone();
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    // With two or more fields, the button reads "next" on every field but the last and "done" on
    // the last. Unregistered views get "done".
    if ((hasFocus) && (1 < mEditTexts.size()))
    {
      int i = mEditTexts.indexOf(view);
      if ((0 <= i) && (i < -1 + mEditTexts.size()))
        mButton.setText(getString(StringRes.next));
      else
        mButton.setText(getString(StringRes.done));
    }
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Soft-right finishes the edit and soft-left goes back. The event still goes on to super
    // afterwards.
    if (KeyEvent.KEYCODE_SOFT_RIGHT == event.getKeyCode())
      onEditDone();
    else if (KeyEvent.KEYCODE_SOFT_LEFT == event.getKeyCode())
      onEditPrevious();

    return super.onKeyUp(keyCode, event);
  }

  protected void onResume()
  {
    super.onResume();
    if (!mEditTexts.isEmpty())
    {
      EditText edittext = mEditTexts.get(0);
      Iterator iterator = mEditTexts.iterator();

      // Chooses the field that already has focus, or the first registered one if none does.
      do
      {
        if (!iterator.hasNext())
          break;
        EditText edittext1 = (EditText)iterator.next();
        if (edittext1.hasFocus())
        {
          edittext = edittext1;
          break;
        }

      } while (true);

      // Sets the button label for the chosen field before focus is requested.
      onFocusChange(edittext, true);
      InputMethodHelper.requestFocusDelayed(edittext);
    }
  }

  protected void registerButton(int id)
  {
    mButton = ((Button)findViewById(id));
    // A missing button is tolerated, but onFocusChange then needs mButton whenever two or more
    // fields are registered.
    if (mButton != null)
      mButton.setOnClickListener(this);
  }

  protected void registerEditText(EditText editText)
  {
    mEditTexts.add(editText);
    editText.setOnEditorActionListener(this);
    editText.setOnFocusChangeListener(this);
  }
}
