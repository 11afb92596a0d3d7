package com.prisavan.question;

import android.support.v4.app.Fragment;

/**
 * 试题选项Fragment的共同父类.
 */
public abstract class QuestionFragmentBase extends Fragment {
}
