/*
 * Holds Android resource identifiers for the app's style resources, one int field per style. Code
 * passes these to Android APIs that take a style resource ID, such as Context.setTheme or
 * TextView.setTextAppearance. The class has no methods, so there is no call order to follow. The
 * fields are static but not final, so they are not compile-time constants: they cannot be used as
 * switch case labels and must be compared with if/else. Refer to a style by its field name, not by
 * its hex literal, because the resource build assigns the numbers.
 */
package com.ixvivex.drawpath;

/**
 * Marked final so it cannot be subclassed; every member is static, so callers read the fields
 * directly and never create an instance.
 */
public final class R$style {
        /**
         * The values rise in the same order as the field names, with capitals first: Button is
         * 0x7f14012c and Button1 follows at 0x7f14012d.
         */
        public static int Button=0x7f14012c;
        public static int Button1=0x7f14012d;
        public static int ButtonActiveGameCount=0x7f14012e;
        public static int ButtonBalance=0x7f14012f;
        public static int ButtonFilter=0x7f140130;
        public static int ButtonMenu=0x7f140131;
        public static int ButtonNewGameCancel=0x7f140132;
        public static int ButtonNewGameSearch=0x7f140133;
        public static int ButtonProfileChat=0x7f140134;
        public static int ButtonProfileOpp=0x7f140135;
        public static int ButtonProfilePlay=0x7f140136;
        public static int ButtonSettings=0x7f140137;
        public static int ButtonSmall=0x7f140138;
        public static int ButtonStats=0x7f140139;
        public static int ButtonStatsBlank=0x7f14013a;
        /**
         * The stats button styles come in Won, Lose and Waiting forms, each with plain, Left and
         * Right variants, besides Blank. These nine values run from 0x7f14013b to 0x7f140143.
         */
        public static int ButtonStatsLose=0x7f14013b;
        public static int ButtonStatsLoseLeft=0x7f14013c;
        public static int ButtonStatsLoseRight=0x7f14013d;
        public static int ButtonStatsWaiting=0x7f14013e;
        public static int ButtonStatsWaitingLeft=0x7f14013f;
        public static int ButtonStatsWaitingRight=0x7f140140;
        public static int ButtonStatsWon=0x7f140141;
        public static int ButtonStatsWonLeft=0x7f140142;
        public static int ButtonStatsWonRight=0x7f140143;
        public static int ButtonTab=0x7f140144;
        public static int ButtonTransparent=0x7f140145;
        public static int ButtonWatchVideo=0x7f140146;
        /**
         * The Disabled variant sits one above ButtonWatchVideo (0x7f140147 against 0x7f140146), so
         * the two looks are separate style IDs rather than one style with a state.
         */
        public static int ButtonWatchVideoDisabled=0x7f140147;
        /**
         * Numbering jumps here from 0x7f140147 to 0x7f14015c, so callers cannot derive one style
         * ID from another by adding an offset.
         */
        public static int EndOfGameButton=0x7f14015c;
        public static int EndOfGameButton2=0x7f14015d;
        public static int InviteButton=0x7f140180;
        public static int LoginButton=0x7f140183;
        public static int LoginNextButton=0x7f140184;
        public static int MaxZeroTextTitle=0x7f14019a;
        public static int MoreSpinButton=0x7f1401b8;
        public static int NewGameInviteButton=0x7f1401b9;
        public static int OnboardingButton=0x7f1401bb;
        public static int PathRecordShareBtn=0x7f1401bc;
        public static int RadioButton=0x7f1401cc;
        public static int ShopButton=0x7f14021c;
        public static int ShopButton2=0x7f14021d;
        public static int TextTabCount=0x7f14029c;
        /**
         * ThemeBase, at 0x7f140307, is the last capitalised name. The lowercase names begin at
         * aboutText (0x7f1404fc) because capitals come before lowercase letters in character-code
         * order.
         */
        public static int ThemeBase=0x7f140307;
        public static int aboutText=0x7f1404fc;
        public static int avatarBtn=0x7f1404ff;
        public static int buttonText=0x7f140500;
        public static int chRanking=0x7f140501;
        public static int chStatsBoldText=0x7f140502;
        public static int challengeButton=0x7f140503;
        public static int challengeHeaderText=0x7f140504;
        public static int chat=0x7f140505;
        public static int chatSessionName=0x7f140506;
        public static int chatSessionText=0x7f140507;
        public static int chatSessionTime=0x7f140508;
        public static int coinRandomText=0x7f140509;
        public static int communityFilterHeader=0x7f14052d;
        public static int endGameScoreText=0x7f14052e;
        public static int endOfGame=0x7f14052f;
        public static int gameBalloonButton=0x7f140530;
        public static int gameBalloonText=0x7f140531;
        public static int gameListHeader=0x7f140532;
        public static int gameListTime=0x7f140533;
        /**
         * Underscores follow character-code order too: '_' (0x5f) comes after capital 'L' (0x4c),
         * so game_play_card_name at 0x7f140534 follows gameListTime at 0x7f140533.
         */
        public static int game_play_card_name=0x7f140534;
        /**
         * Each _big variant is numbered one above its base style, for example game_play_card_score
         * at 0x7f140536 and game_play_card_score_big at 0x7f140537.
         */
        public static int game_play_card_name_big=0x7f140535;
        public static int game_play_card_score=0x7f140536;
        public static int game_play_card_score_big=0x7f140537;
        public static int gchRankingHeader=0x7f140538;
        public static int giftBtn=0x7f140539;
        public static int giftHeader=0x7f14053a;
        public static int giftNames=0x7f14053b;
        public static int giftSubHeader=0x7f14053c;
        public static int giftTitle=0x7f14053d;
        public static int headToHead=0x7f14053e;
        public static int howtoBigText=0x7f14053f;
        public static int largeBoldText=0x7f14054f;
        public static int largeText=0x7f140550;
        public static int layout_headers=0x7f140551;
        public static int leaderboardTabLarge=0x7f140552;
        public static int leaderboardTabMedium=0x7f140553;
        public static int leaderboardTabSmall=0x7f140554;
        public static int lobbyTabs=0x7f140555;
        public static int lobbyText=0x7f140556;
        public static int loginBtnAddPhoto=0x7f140557;
        public static int loginBtnSmallText=0x7f140558;
        public static int loginBtnText=0x7f140559;
        public static int loginCoinText=0x7f14055a;
        public static int loginEditText=0x7f14055b;
        public static int loginFormText=0x7f14055c;
        public static int loginText=0x7f14055d;
        public static int matchesVariantText=0x7f14055e;
        public static int mediumBlackText=0x7f140563;
        public static int mediumBoldText=0x7f140564;
        public static int mediumLogin=0x7f140565;
        public static int mediumText=0x7f140566;
        public static int messageHeader=0x7f140567;
        public static int myGamesSmallText=0x7f140569;
        public static int myGamesloginText=0x7f14056a;
        public static int my_matches_list_names=0x7f14056c;
        public static int my_matches_list_scores=0x7f14056d;
        public static int newGameHeader=0x7f14056e;
        public static int newGameMax=0x7f14056f;
        public static int newGameMaxResult=0x7f140570;
        public static int newText=0x7f140571;
        public static int onboardButtonText=0x7f140572;
        public static int onboardCoinText=0x7f140573;
        public static int onboardHeaderText=0x7f140574;
        public static int onboardLargeText=0x7f140575;
        public static int onboardLargeTextGreen=0x7f140576;
        public static int onboardPopupText=0x7f140577;
        public static int onboardSmallGrayText=0x7f140578;
        public static int pathRecordFooter=0x7f140579;
        public static int pathRecordHeader=0x7f14057a;
        /**
         * The Small variant again follows its base name directly: pathRecordNumbers is 0x7f14057b
         * and pathRecordNumbersSmall is 0x7f14057c.
         */
        public static int pathRecordNumbers=0x7f14057b;
        public static int pathRecordNumbersSmall=0x7f14057c;
        public static int pathRecordText=0x7f14057d;
        public static int profileMoreButtons=0x7f14057e;
        public static int purchase=0x7f14057f;
        public static int rankingsText=0x7f140580;
        public static int scoreText=0x7f140581;
        public static int scoreTextBig=0x7f140582;
        public static int sendBtnText=0x7f140583;
        public static int shopAd=0x7f140584;
        public static int shopCoins=0x7f140585;
        public static int shopSpins=0x7f140586;
        public static int smallBoldText=0x7f14058a;
        public static int smallLoginText=0x7f14058b;
        public static int smallLoginText2=0x7f14058c;
        public static int smallText=0x7f14058d;
        public static int soloPopupText=0x7f14058e;
        public static int soloPopupTitleText=0x7f14058f;
        public static int spinCongrats=0x7f140590;
        public static int spinCongratsSmall=0x7f140591;
        public static int spinHeader=0x7f140592;
        public static int spinText=0x7f140593;
        public static int spinToWin=0x7f140594;
        public static int statsListHeader=0x7f140595;
        public static int statsListHeaderBold=0x7f140596;
        public static int textBonus=0x7f140597;
        public static int textHeader=0x7f140598;
        public static int textInvite=0x7f140599;
        public static int textRank=0x7f14059a;
        public static int textValue=0x7f14059b;
        public static int themeHeader=0x7f14059c;
        public static int upMediumBoldText=0x7f1405aa;
        public static int upMediumText=0x7f1405ab;
        public static int warningLogin=0x7f1405ac;
        public static int warningSpin=0x7f1405ad;
        /**
         * The xlarge styles close the class at 0x7f1405ae and 0x7f1405af, the highest style IDs
         * declared here.
         */
        public static int xlargeBoldText=0x7f1405ae;
        public static int xlargeText=0x7f1405af;
    }
