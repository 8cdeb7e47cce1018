package app.ads;

/** The outcome of a billing operation: a response code (0 is success) and a message. */
public final class IabResult
{
	public final int response;
	public final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		if (message == null || message.trim().length() == 0)
			this.message = IabHelper.describeResponse(response);
		else
			this.message = message + " (response: " + IabHelper.describeResponse(response) + ")";
	}

	public final boolean isSuccess()
	{
		return response == 0;
	}

	public final boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public final String toString()
	{
		return "IabResult: " + message;
	}
}
