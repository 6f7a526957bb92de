package app.account

/** The update-info check BaseActivity runs on resume is ActionHandler's (kind 1: resume a started update). */
typealias UpdateInfoHandler = ActionHandler
