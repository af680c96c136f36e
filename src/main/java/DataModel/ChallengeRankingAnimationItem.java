package DataModel;

/**
 * One queued move of a player in the rankings list. OldRank and NewRank are 0-based list indices;
 * AnimationNo orders the queue.
 */
public class ChallengeRankingAnimationItem {
	public String PlayerId;
	public int OldRank;
	public int NewRank;
	public int AnimationNo;
}
