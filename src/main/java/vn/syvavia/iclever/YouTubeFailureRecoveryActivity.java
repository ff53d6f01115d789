package vn.syvavia.iclever;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base for YouTube player screens that recovers from player setup failures: fixable errors get the
 * recovery dialog, others a toast, and a returning dialog triggers a new setup attempt with the
 * provider the subclass supplies.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
    implements YouTubePlayer.OnInitializedListener
{

  /**
   * Request code that marks the recovery dialog's result in onActivityResult.
   */
  private static final int RECOVERY_DIALOG_REQUEST = 1;

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
      YouTubeInitializationResult errorReason)
  {
    if (errorReason.isUserRecoverableError())
    {
      errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } else
    {
      Toast.makeText(this, "Không thể chạy video này, "
          + "bạn vui lòng thử lại", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent intent)
  {
    // Retries for any result code once the recovery dialog returns; results with other request
    // codes are ignored and not passed to the superclass.
    if (requestCode == RECOVERY_DIALOG_REQUEST)
    {
      // Retry initialization after the recovery dialog
      getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
    }
  }

  /**
   * Subclasses return the player view or fragment to initialize again after recovery.
   */
  protected abstract YouTubePlayer.Provider getPlayerProvider();

}
