package ui.screens

/**
 * The screens the navigator can show.
 */
enum class Screen {
    HomeScreen,
    CategoryScreen,
    PreparePuzzleScreen,
    FinishedPuzzleScreen,
    PayWallScreen,
    OptionsScreen
}
