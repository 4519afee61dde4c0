/*
 * Edits the user's nick. On creation it asks the host for a change-nick title and an OK button,
 * and the host's OK click calls submitNick. submitNick rejects blank input with a toast and
 * otherwise sends the text in an update request. On success the new nick is stored in the session,
 * and the host gets a next_action value telling it to pop this editor and refresh the chat cache.
 * On failure the server's message is shown.
 */
package in.sunny.styler.ui.userspace;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.UpdateUserInfoRequest;
import in.sunny.styler.api.c.ErrorMessages;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.AppHelper;

public class NickFragment extends BaseFragment {

    private static final String TAG = NickFragment.class.getSimpleName();

    private String nickName;
    private String extraParam;
    private UriListener listener;
    private EditText nickEdit;
    private UpdateUserInfoRequest nickUpdate = new UpdateUserInfoRequest();


    public NickFragment() {
        // The request reports to this fragment, so its answer arrives in onSuccess.
        nickUpdate.setListener(this);
    }

    /**
     * The current nick is stored under nick_name; the host passes the session nick.
     */
    public static NickFragment newInstance(String nick, String param2) {
        NickFragment fragment = new NickFragment();
        Bundle args = new Bundle();
        args.putString("nick_name", nick);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            nickName = getArguments().getString("nick_name");
            extraParam = getArguments().getString("param2");
        }

        // This runs after onAttach has set the listener. The next parameter makes the host show
        // its right button, whose click reaches submitNick.
        forwardUri(Uri.parse("").buildUpon().appendQueryParameter("title", getString(R.string.change_nick)).appendQueryParameter("next", getString(R.string.ok)).build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_me_name, container, false);
        // nickEdit exists only once the view is built, so submitNick must not run before this.
        nickEdit = (EditText) rootView.findViewById(R.id.et_nick);

        return rootView;
    }


    public void submitNick() {
        // The text is trimmed only for the blank check; the untrimmed text is what gets sent, so "
        // ab " keeps its spaces.
        if (nickEdit.getText().toString().trim().equals("")) {
            AppHelper.showErrorToast(getActivity(), getString(R.string.msg_nick_is_null));
        } else {
            nickUpdate.setNick(nickEdit.getText().toString());
            nickUpdate.refresh();
        }
    }

    public void forwardUri(Uri backTo) {
        if (listener != null) {
            listener.onUriReceived(backTo);
        }
    }

    @Override
    public void onSuccess(ApiResponse result) {
        super.onSuccess(result);
        if (result.getStatus() == 1) {
            // The nick comes from the request, not the field, so anything typed after submitting
            // never reaches the session.
            Session.getInstance().setNick(nickUpdate.getNick());
            forwardUri(Uri.parse("").buildUpon().appendQueryParameter("next_action","sucess_update_nick").build());

        } else {
            AppHelper.showErrorToast(getActivity(), ErrorMessages.getErrorMessage(result.getCode(), result.getMessage()));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement UriListener, this fails at once with an exception
            // naming the activity.
            listener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops forwardUri from reaching a detached activity.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
