window.scrollToTop = function () { window.scrollTo(0, 0); }; void 0;
